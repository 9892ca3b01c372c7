/*
 * Supplies the views that the LoadingView base shows for its loading, failed, empty and no-network
 * states, and drives the loading animation. Each show method plays or stops the animation, makes
 * the container visible and calls switchState with a code: 1 failed, 2 empty, 3 no network, 4
 * loading. Clicking the failed, empty or no-network view switches back to loading and calls the
 * retry listener with 1. The show methods use mLoadingAnimView, so createLoadingView must have run
 * first.
 */
package com.dortefen.star.client.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.town.supportor.widget.loadingview.LoadingView;
import com.dortefen.views.WbuLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class StarNetLoadingView extends LoadingView implements View.OnClickListener {

    private View mLoadingView;
    private WbuLoadingView mLoadingAnimView;

    private View mFailedView;
    private View mEmptyView;
    private View mNoNetworkView;

    public StarNetLoadingView(Context context) {
        super(context);
    }

    public StarNetLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarNetLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View createLoadingView(Context context) {
        mLoadingView = View.inflate(context, R.layout.layout_loading_view, null);
        mLoadingAnimView = (WbuLoadingView) mLoadingView.findViewById(R.id.wbu_loading_view);
        // Unlike the other state views, the loading view gets no click listener and cannot start a
        // retry.
        mLoadingView.setClickable(false);
        return mLoadingView;
    }

    @Override
    public View createFailedView(Context context) {
        mFailedView = View.inflate(context, R.layout.layout_loading_failed, null);
        mFailedView.setOnClickListener(this);
        return mFailedView;
    }

    @Override
    public View createEmptyView(Context context) {
        mEmptyView = View.inflate(context, R.layout.layout_loading_empty, null);
        mEmptyView.setOnClickListener(this);
        return mEmptyView;
    }

    @Override
    public View createNoNetworkView(Context context) {
        mNoNetworkView = View.inflate(context, R.layout.layout_loading_no_network, null);
        mNoNetworkView.setOnClickListener(this);
        return mNoNetworkView;
    }

    @Override
    public void onClick(View v) {
        // The click is recorded first; a retry happens only when a listener is set.
        WmdaAgent.onViewClick(v);
        if (mOnRetryListener != null) {
            showLoading();
            mOnRetryListener.onRetryButtonClick(1);
        }
    }

    @Override
    public void showFailed() {
        mLoadingAnimView.stop();
        setVisibility(VISIBLE);
        switchState(1);
    }

    @Override
    public void showEmpty() {
        mLoadingAnimView.stop();
        setVisibility(VISIBLE);
        switchState(2);
    }

    @Override
    public void showLoading() {
        // The animation starts before the state switch to the loading code 4.
        mLoadingAnimView.play();
        setVisibility(VISIBLE);
        switchState(4);
    }

    @Override
    public void showNoNetwork() {
        mLoadingAnimView.stop();
        setVisibility(VISIBLE);
        switchState(3);
    }

    @Override
    public void dismiss() {
        // Dismissing hides the whole container without calling switchState.
        mLoadingAnimView.stop();
        setVisibility(GONE);
    }


}
