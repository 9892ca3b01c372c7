/*
 * Shows a paged list of income records. The presenter, built with this view, reports loaded items
 * through onLoadSuccess together with a hasMore flag. The scroll listener asks it for the next
 * page once the last row is visible and hasMore is still set. Failures on the first load use
 * RequestLoadingWeb's error states, while load-more failures only show a toast. The adapter is
 * created on the first result and updated in place after that.
 */
package com.dortefen.wallet.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.R;
import com.dortefen.model.IncomeListBean;
import com.dortefen.mvp.MVPTitlebarActivity;
import com.dortefen.utils.ToastUtils2;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.wallet.adapter.IncomeListAdapter;
import com.dortefen.wallet.view.IncomeListView;
import com.dortefen.wallet.presenter.IncomeListPresenter;
import com.dortefen.wallet.presenter.IncomeListPresenterImpl;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

@Route(value = "/town/incomeList", name = "收支列表页")
public class IncomeListActivity extends MVPTitlebarActivity<IncomeListView, IncomeListPresenter> implements IncomeListView {

    private RecyclerView mRecyclerView;
    private IncomeListAdapter mAdapter;
    private RequestLoadingWeb mRequestLoadingWeb;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected IncomeListPresenter createPresent() {
        return new IncomeListPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.my_income_list_item);
        mRecyclerView = (RecyclerView)findViewById(R.id.my_income_list_rv);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // mOnScrollListener is a field initializer, so it already exists when inflateView
        // registers it.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#F4F4F4")));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow(), this);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.dxxq_title_text);
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        super.onClick(view);
        // The same two fixed view ids as on the detail screen trigger a presenter refresh.
        if (view.getId() == 2131297204 || view.getId() == 2131296270) {
            currentPresent().refresh();
        }
    }

    @Override
    public void onLoadStart() {
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.showLoading();
        }
    }

    @Override
    public void onLoadError(String errTips) {
        if (mRequestLoadingWeb != null) {
            if (TextUtils.isEmpty(errTips)) {
                mRequestLoadingWeb.showError();
            } else {
                mRequestLoadingWeb.showErrorMessage(errTips);
            }
        }
    }

    @Override
    public void onLoadMoreError(String errTips) {
        // Null or empty tips show nothing, and the list keeps its current content.
        if (TextUtils.isEmpty(errTips)) {
            return;
        }
        ToastUtils2.showToast(this, errTips, 0);
    }

    @Override
    public void onLoadSuccess(ArrayList<IncomeListBean.IncomeItem> itemList, boolean hasMore) {
        if (mRequestLoadingWeb != null) {
            // A null or empty list switches the loader to a no-data error with the
            // income_list_no_data text instead of showing content; the adapter below is still
            // created or updated with that list.
            if (itemList != null && !itemList.isEmpty()) {
                mRequestLoadingWeb.showContent();
            } else {
                mRequestLoadingWeb.setError(new RequestLoadingWeb.LoadingNoDataError());
                mRequestLoadingWeb.setErrorText(getString(R.string.income_list_no_data));
            }
        }
        // hasMore is stored in the adapter, where the scroll listener later reads it through
        // getHasMore.
        if (mAdapter == null) {
            mAdapter = new IncomeListAdapter(itemList, hasMore);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(itemList, hasMore);
        }

    }

    @Override
    public void back() {
        finish();
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Nothing loads before the first result has created the adapter, or after a result has
            // reported hasMore as false.
            if (mAdapter == null || !mAdapter.getHasMore()) {
                return;
            }
            int itemPosition = mLayoutManager.findLastVisibleItemPosition();
            // Calls loadMore when the last visible position equals getItemCount() - 1, e.g.
            // position 19 of 20 rows; with no rows laid out, findLastVisibleItemPosition gives -1.
            if (itemPosition == mAdapter.getItemCount() - 1) {
                currentPresent().loadMore();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
}
