// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, which no registry serves here).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/** A header or footer view, told of each pull, release, start and finish. */
public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Returns how long, in ms, the finish should stay shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();
}
