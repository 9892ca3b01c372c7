package com.dortefen.android.hybrid.util;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.c;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 下拉刷新、上拉加载的监听，记录下拉拖动状态
 */
public class TriggerTracker implements c {

    /**
     * True only while the header is being dragged. After each header-move callback it equals
     * isDragging.
     */
    private boolean triggered;

    @Override
    public void a(f footer, boolean fromNoMoreData) {
    }

    @Override
    public void a(f footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void b(f footer, int offset, int footerHeight) {
    }

    @Override
    public void c(f footer, int offset, int footerHeight) {
    }

    /**
     * 下拉时记录是否处于拖动中
     */
    @Override
    public void a(g refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Dragging sets the flag, and the first callback after the drag ends clears it.
        if (isDragging)
            triggered = true;
        if (!isDragging && triggered) {
            triggered = false;
        }
    }

    @Override
    public void a(g header, boolean isDragging) {
    }

    @Override
    public void c(g header, int offset, int headerHeight) {
    }

    @Override
    public void d(g header, int offset, int headerHeight) {
    }

    @Override
    public void a(j layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void c(j refreshLayout) {
    }

    @Override
    public void d(j refreshLayout) {
    }
}
