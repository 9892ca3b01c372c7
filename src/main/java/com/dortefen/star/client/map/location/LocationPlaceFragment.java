/*
 * Lists places in a RecyclerView through LocationAdapter and acts as the LocationView for a
 * NearbyPresenter created with this fragment. The presenter drives the screen through
 * showNearbyList, hideLoading, showEmptyView, showErrorView and showToast, while the list and the
 * empty view take turns being visible. Tapping a row passes that place to
 * LocationActivity.saveAndFinish and posts a click log. Each row that attaches posts a display
 * log.
 */
package com.dortefen.star.client.map.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.star.client.map.appinfo.ToastHelper;
import com.dortefen.star.client.map.location.adapter.LocationAdapter;
import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.town.supportor.location.model.LocationBean;

/**
 * 周边或者当前地点列表
 */
public class LocationPlaceFragment extends Fragment implements LocationView {
    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    private View mRootView;
    private View mEmptyView;
    private NearbyPresenter presenter;

    /**
     * Runs once for every row attached to the window, so with eight visible rows the same display
     * log is posted eight times. Its parameter always comes from the first nearest area.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            LocationListBean data = adapter.getData();
            if (data == null) return;
            LocationBean locationBean = data.getNearestArea() == null ? null : data.getNearestArea().get(0);
            if (locationBean == null) return;
            ActionLogBuilder.create().setPageType("tzlocalmap").setActionType("nearbydisplay")
                    .setActionEventType("").setCustomParams("tz_test", locationBean.gettzTest()).post();
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.wbkjloc_map_fragment_locationplace, container, false);
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        // The RecyclerView's own size does not depend on adapter changes, so it can skip a full
        // relayout when data changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        // With prefetch off, rows are created and attached only as they scroll into view.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(inflater.getContext(),
                layoutManager.getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.wbkjloc_map_recyclerview_divider));
        recyclerView.addItemDecoration(divider);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new LocationAdapter();
        // The row position is passed on unchanged, and onPlaceClick uses it both for the adapter
        // item and the nearest-area entry.
        adapter.setItemClickListener((v, position) -> onPlaceClick(v, position));
        recyclerView.setAdapter(adapter);

        // The presenter is created after the adapter exists, so showNearbyList has somewhere to
        // put the data.
        presenter = new NearbyPresenter(this);

        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    private void onPlaceClick(View v, int position) {
        // The place is saved before anything is logged, so a missing log entry never stops the
        // selection.
        LocationActivity.saveAndFinish((LocationActivity) getActivity(), adapter.getItem(position));

        LocationListBean data = adapter.getData();
        if (data == null) return;
        // Uses the nearest-area entry at the tapped row's position only to supply the log's test
        // parameter; if there is no list or no entry, the log is skipped.
        LocationBean locationBean = data.getNearestArea() == null ? null : data.getNearestArea().get(position);
        if (locationBean == null) return;
        ActionLogBuilder.create().setPageType("tzlocalmap").setActionType("nearbylocal")
                .setActionEventType("").setCustomParams("tz_test", locationBean.gettzTest()).post();

    }

    @Override
    public void onDestroy() {
        // The presenter is released first so that it no longer calls back into this view.
        if (presenter != null) {
            presenter.onDestroy();
        }

        super.onDestroy();

        if (recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    @Override
    public void showNearbyList(LocationListBean listBean) {
        // Data that arrives before onViewCreated has made the adapter is dropped.
        if (adapter != null) {
            adapter.setData(listBean);
        }
    }

    @Override
    public void hideLoading() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView() {
        // Errors show the same empty view as an empty result.
        showEmptyView();
    }

    @Override
    public void showEmptyView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String text) {
        FragmentActivity activity = getActivity();
        // Skipped while detached, since the toast needs an activity.
        if (activity != null) {
            ToastHelper.showToast(activity, text, Toast.LENGTH_SHORT);
        }
    }
}
