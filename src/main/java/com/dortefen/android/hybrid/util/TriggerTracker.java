/*
 * Listens to refresh layout events and records only whether the header is being dragged; every
 * footer, state, refresh and load-more callback, and every header callback besides onHeaderMoving,
 * is empty.
 */
package com.dortefen.android.hybrid.util;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 下拉刷新、上拉加载的监听，记录下拉拖动状态
 */
public class TriggerTracker implements OnMultiPurposeListener {

    /**
     * False until the first header move.
     */
    private boolean triggered;

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean fromNoMoreData) {
    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int offset, int footerHeight) {
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int offset, int footerHeight) {
    }

    /**
     * 下拉时记录是否处于拖动中
     */
    @Override
    public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Set on a dragging move and cleared on the first non-dragging move, so after each call it
        // equals isDragging: a drag move gives true and a following settling move gives false.
        if (isDragging)
            triggered = true;
        if (!isDragging && triggered) {
            triggered = false;
        }
    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean isDragging) {
    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int offset, int headerHeight) {
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int offset, int headerHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }
}
