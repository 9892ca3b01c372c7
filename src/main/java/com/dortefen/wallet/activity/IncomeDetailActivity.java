/*
 * Shows one income or expense record: a cash amount with an optional color and a list of detail
 * rows. The presenter from createPresent receives the intent extras in onCreate. It then drives
 * this view through the IncomeDetailView callbacks for loading, error, success, title, cash and
 * the list. Views are looked up in inflateView, so the setters that touch cashTv and mDetailListRv
 * depend on it having run first. RequestLoadingWeb covers the window with loading, error or
 * content states.
 */
package com.dortefen.wallet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.R;
import com.dortefen.model.IncomeDetailBean;
import com.dortefen.mvp.MVPTitlebarActivity;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.picker.utils.DensityUtils;
import com.dortefen.wallet.adapter.IncomeDetailDescAdapter;
import com.dortefen.wallet.view.IncomeDetailView;
import com.dortefen.wallet.presenter.IncomeDetailPresenter;
import com.dortefen.wallet.presenter.IncomeDetailPresenterImpl;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

@Route(value = "/town/incomeDetail", name = "收支明细页")
public class IncomeDetailActivity extends MVPTitlebarActivity<IncomeDetailView, IncomeDetailPresenter> implements IncomeDetailView {

    private RequestLoadingWeb mRequestLoadingWeb;
    private TextView cashTv;
    private RecyclerView mDetailListRv;
    private IncomeDetailDescAdapter mAdapter;

    @Override
    protected IncomeDetailPresenter createPresent() {
        return new IncomeDetailPresenterImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent the presenter receives null extras, so it has to handle a null bundle.
        Bundle bundle = intent == null ? null : intent.getExtras();
        currentPresent().initDataFromIntent(bundle);
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.dxxq_detail_item);
        cashTv = (TextView)findViewById(R.id.cash_tv);
        mDetailListRv = (RecyclerView)findViewById(R.id.detail_list_rv);
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow(), this);
        mDetailListRv.setLayoutManager(new LinearLayoutManager(this));
        mDetailListRv.addItemDecoration(new IncomeDetailSpacingDecoration());
    }

    @Override
    public void setCustomTitle() {

    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStart() {
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.showLoading();
        }
    }

    @Override
    public void onLoadError(String errorHint) {
        if (mRequestLoadingWeb != null) {
            // A null or empty hint falls back to the generic error state; any other text is shown
            // as the error message.
            if (TextUtils.isEmpty(errorHint)) {
                mRequestLoadingWeb.showError();
            } else {
                mRequestLoadingWeb.showErrorMessage(errorHint);
            }
        }
    }

    @Override
    public void onLoadSuccess() {
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.showContent();
        }
    }

    @Override
    public void setTitle(String titleStr) {
        getTitlebarHolder().mTitleTextView.setText(titleStr);
    }

    @Override
    public void setCashValue(String cash) {
        cashTv.setText(cash);
    }

    @Override
    public void setCashColor(String colorStr) {
        // Null or empty keeps the current color; other values go to Color.parseColor, which
        // accepts forms like "#FF5722" and throws IllegalArgumentException on text it cannot
        // parse.
        if (!TextUtils.isEmpty(colorStr)) {
            cashTv.setTextColor(Color.parseColor(colorStr));
        }
    }

    @Override
    public void setDetailList(ArrayList<IncomeDetailBean.IncomeDetail> detailList) {
        // The first list creates and attaches the adapter; later lists replace its data through
        // setDetails instead of swapping adapters.
        if (mAdapter == null) {
            mAdapter = new IncomeDetailDescAdapter(detailList);
            mDetailListRv.setAdapter(mAdapter);
        } else {
            mAdapter.setDetails(detailList);
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        super.onClick(view);
        // Clicks on either of two fixed view ids ask the presenter to refresh; other clicks only
        // get the analytics hook and the base handling.
        if (view.getId() == 2131297204 || view.getId() == 2131296270) {
            currentPresent().refresh();
        }
    }

    class IncomeDetailSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets the same 20dp bottom offset, converted to pixels by
            // DensityUtils.dip2px, and the last row gets it too.
            outRect.bottom = DensityUtils.dip2px(20);
        }
    }

}
