/*
 * Lists wallet questions and answers fetched by the presenter. onCreate hands the presenter the
 * intent extras, or null when there is no intent. The presenter then drives the loading states,
 * the title resource and the list through the QAView callbacks. The RecyclerView and the loader
 * are created in inflateView, which the list setter relies on.
 */
package com.dortefen.wallet.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.R;
import com.dortefen.model.WalletQABean;
import com.dortefen.mvp.MVPTitlebarActivity;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.picker.utils.DensityUtils;
import com.dortefen.wallet.adapter.WalletQAAdapter;
import com.dortefen.wallet.view.QAView;
import com.dortefen.wallet.presenter.QAPresenter;
import com.dortefen.wallet.presenter.QAPresenterImpl;
import com.dortefen.wbrouter.annotation.Route;

import java.util.ArrayList;

@Route(value = "/town/walletQA", name = "钱包QA")
public class WalletQAActivity extends MVPTitlebarActivity<QAView, QAPresenter> implements QAView {

    private RequestLoadingWeb mRequestLoadingWeb;
    private RecyclerView mQARecycler;
    private WalletQAAdapter mAdapter;

    @Override
    protected QAPresenter createPresent() {
        return new QAPresenterImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        currentPresent().initDataFromIntent(bundle);
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.wallet_qa_activity);
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow(), this);
        mQARecycler = (RecyclerView)findViewById(R.id.qr_recycler);
        mQARecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mQARecycler.addItemDecoration(new WalletQASpacingDecoration());
    }

    /**
     * Left empty: this class sets the title text only in setTitle.
     */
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
            // A null or empty hint shows the generic error; otherwise the hint text itself is
            // shown.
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
    public void setTitle(int titlResId) {
        // Takes a string resource id, unlike the detail screen's setTitle, which takes text.
        getTitlebarHolder().mTitleTextView.setText(titlResId);
    }

    @Override
    public void setWalletQAList(ArrayList<WalletQABean.WalletQA> qaList) {
        // The first list creates and attaches the adapter; later lists replace its items via
        // setItems.
        if (mAdapter == null) {
            mAdapter = new WalletQAAdapter(qaList);
            mQARecycler.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(qaList);
        }
    }

    class WalletQASpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds 25dp above every row, the first one included, so the list starts offset from
            // the top.
            outRect.top = DensityUtils.dip2px(25);
        }
    }
}
