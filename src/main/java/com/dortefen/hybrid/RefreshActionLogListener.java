/*
 * Pull-down listener that writes one "fuwushow" action log for each drag of the refresh header
 * that is then let go; every other refresh event is ignored.
 */
package com.dortefen.hybrid;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * 用于收集刷新类的ActionLog的自定义类
 */
public class RefreshActionLogListener implements OnMultiPurposeListener {

    /**
     * Set while the user drags the header, and cleared once the log is written.
     */
    private boolean servicePageShown;

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int height, int maxHeight) {
        // Trace: drag moves set the flag, and the first move after release writes the log and
        // clears it, so the spring-back moves that follow log nothing. Header moves with no drag
        // before them never log.
        if (isDragging)
            servicePageShown = true;
        else{
            if(servicePageShown){
                // The log's context comes from the header's view.
                ActionLogUtils.writeActionLogNC(header.getView().getContext(),"web","fuwushow");
                servicePageShown = false;
            }
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int height, int maxHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int height, int maxHeight) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int height, int maxHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int height, int maxHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int height, int maxHeight) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }
}
