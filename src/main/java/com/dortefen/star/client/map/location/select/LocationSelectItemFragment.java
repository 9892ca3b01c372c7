/*
 * Shows one level of a four-level location picker whose picks fill provinceName, cityName,
 * countyName and villageName, and turns taps into navigation events. Each instance reads its level
 * from its arguments, owns a presenter that loads data, and accepts only results whose requested
 * level matches its own. A tap stamps the next level to request and the chosen name onto the
 * tapped item, then hands it to the LevelSelectListener, which can pass it to requestLocation of
 * the next level's fragment. Only level 0 starts loading on its own.
 */
package com.dortefen.star.client.map.location.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.star.client.map.appinfo.CollectionUtils;
import com.dortefen.star.client.map.widget.WbuLinearLayoutManager;
import com.dortefen.town.supportor.log.LogUtil2;

import java.util.List;

public class LocationSelectItemFragment extends Fragment implements ItemClickListener, LocationSelectView {
    private static final String TAG = "LocationSelectItemFragment";
    private View mRootView;
    private RecyclerView recyclerView;
    private LocationSelectRecycleAdapter adapter;
    private WbuLinearLayoutManager layoutManager;
    private LocationSelectPresenter presenter;
    /**
     * Depth this fragment shows, 0 to 3. It filters incoming results and decides how taps are
     * stamped.
     */
    private int level;
    public static final String LOCATION_LEVEL = "LOCATIONLEVEL";
    /**
     * Optional. Every forward is null-checked, so events raised before setListener are dropped.
     */
    private LevelSelectListener listener;

    /**
     * Stores the level in the arguments so the framework can hand it back when the fragment is
     * recreated.
     */
    public static LocationSelectItemFragment newInstance(int location_level) {
        LocationSelectItemFragment fragment = new LocationSelectItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LOCATION_LEVEL, location_level);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view, list and adapter are built once and reused when the view is requested
        // again, so rows already loaded stay.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.bj_fragment_locationselectitem, container, false);
            recyclerView = mRootView.findViewById(R.id.rv_location_select_contenter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            layoutManager = new WbuLinearLayoutManager(getActivity());
            layoutManager.setItemPrefetchEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new LocationSelectRecycleAdapter(this);
            recyclerView.setAdapter(adapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(inflater.getContext(), layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bj_locationselect_recycle_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, level stays 0 and the fragment acts as the top level.
        if (getArguments() != null) {
            level = getArguments().getInt(LOCATION_LEVEL);
        }
        // The presenter is created once per fragment. Only level 0 requests data here, with
        // requestLoactionLevel 0. Deeper levels wait for requestLocation.
        if (null == presenter) {
            presenter = new LocationSelectPresenter(this);
            if (level == 0) {
                LocationSelectData locationSelectData = new LocationSelectData();
                locationSelectData.requestLoactionLevel = 0;
                presenter.loadLocations(locationSelectData);
            }
        }

    }

    @Override
    public void onLocationDataLoaded(LocationSelectData locationSelectData,List<LocationSelectData> data) {
        LogUtil2.d(TAG, "onReceiveLoacationData");
        if (locationSelectData == null) return;
        // Results for other levels, or results that arrive before the adapter exists, are ignored.
        // For example, a result with requestLoactionLevel 2 fills only the level-2 fragment.
        if ((locationSelectData.requestLoactionLevel == level) && null != adapter) {
            // Prepend an "all" entry to the county level list
            if (locationSelectData.requestLoactionLevel == 3){
                LocationSelectData tempSelectData = new LocationSelectData();
                tempSelectData.isAll = true;
                tempSelectData.setName("全县");
                tempSelectData.depth = 3;
                // The entry is inserted into the delivered list itself. The isAll check on the
                // first row stops a repeated delivery from gaining a second entry, and an empty
                // list gets none.
                if (!CollectionUtils.isEmpty(data) && !data.get(0).isAll) data.add(0,tempSelectData);
            }

            // Prepend an "all" entry to the city level list, except for directly administered regions
            if (locationSelectData.requestLoactionLevel == 2 && !TextUtils.equals("省直辖县级行政区划",locationSelectData.cityName) && !TextUtils.equals("自治区直辖县级行政区划",locationSelectData.cityName)
                    && !(TextUtils.equals("县",locationSelectData.cityName) && TextUtils.equals("北京市",locationSelectData.provinceName))){
                LocationSelectData tempSelectData = new LocationSelectData();
                tempSelectData.isAll = true;
                tempSelectData.depth = 2;
                tempSelectData.setName("全市");
                if (!CollectionUtils.isEmpty(data) && !data.get(0).isAll) data.add(0,tempSelectData);
            }

            // setListData ignores empty lists, so an empty result leaves the previous rows in
            // place.
            adapter.setListData(data);

        }
    }

    @Override
    public void onDataEmpty(LocationSelectData locationSelectData) {

    }

    @Override
    public void onLevelNameChanged(int locationLevel, String levelName) {
        if (null != listener) {
            listener.onLevelNameChanged(locationLevel, levelName);
        }
    }

    @Override
    public void onItemClicked(LocationSelectData data) {

        if (data == null) return;

        // At levels 0 to 2, an isAll row fires onAllSelected here and then onLevelSelected below
        // as well.
        if (data.isAll) if (null != listener) listener.onAllSelected(data);

        // For example, tapping X at level 1 sets requestLoactionLevel 2 and cityName X before
        // onLevelSelected fires.
        if (level == 0) {
            data.requestLoactionLevel = 1;
            data.provinceName = data.getName();
            if (null != listener) listener.onLevelSelected(data);
        }

        if (level == 1) {
            data.requestLoactionLevel = 2;
            data.cityName = data.getName();
            if (null != listener) listener.onLevelSelected(data);
        }

        if (level == 2) {
            data.requestLoactionLevel = 3;
            data.countyName = data.getName();
            if (null != listener) listener.onLevelSelected(data);

        }

        // The last level stamps -1 and reports a final pick. It skips isAll rows because those
        // were reported above, so each tap reports once.
        if (level == 3) {
            data.requestLoactionLevel = -1;
            data.villageName = data.getName();
            if (null != listener && !data.isAll) listener.onAllSelected(data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter's observer from the shared data manager.
        if (null != presenter) presenter.onDestroy();
    }

    public void setListener(LevelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Loads this level's list for the item picked one level up. Nothing loads before onViewCreated
     * creates the presenter. The logged level is the parent level. A null item skips the log but
     * still goes to the presenter.
     */
    public void requestLocation(LocationSelectData locationSelectData) {
        if (null != locationSelectData) {
            ActionLogBuilder.create().setPageType("tzlocation").setActionType("nationwidelist").setCommonParamsTag("").
                    setCustomParams("level", "" + (level - 1)).
                    setCustomParams("reture", "1").
                    post();
        }
        if (null != presenter) presenter.loadLocations(locationSelectData);
    }

    public boolean hasItems() {
        return null != adapter && adapter.getItemCount() > 0;
    }

    /**
     * This is the only way to empty the list, since setListData skips empty data.
     */
    public void clearData() {
        if (adapter != null)
            adapter.clearData();
    }
}
