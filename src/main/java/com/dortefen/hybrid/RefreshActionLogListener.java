package com.dortefen.hybrid;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.c;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * 用于收集刷新类的ActionLog的自定义类
 */
public class RefreshActionLogListener implements c {

    /**
     * True while a drag is in progress. It is cleared after logging so that one pull writes one
     * log entry.
     */
    private boolean servicePageShown;

    @Override
    public void a(g header, boolean isDragging, float percent, int offset, int height, int maxHeight) {
        // Move events keep arriving during a drag. The log is written once, on the first
        // non-dragging callback after a drag, not per event.
        if (isDragging)
            servicePageShown = true;
        else{
            if(servicePageShown){
                ActionLogUtils.writeActionLogNC(header.getView().getContext(),"web","fuwushow");
                servicePageShown = false;
            }
        }
    }

    @Override
    public void a(j refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void c(g header, int height, int maxHeight) {

    }

    @Override
    public void d(g header, int height, int maxHeight) {

    }

    @Override
    public void c(@NonNull j refreshLayout) {

    }

    @Override
    public void a(g header, boolean success) {

    }

    @Override
    public void a(f footer, boolean success) {

    }

    @Override
    public void a(f footer, boolean isDragging, float percent, int offset, int height, int maxHeight) {

    }

    @Override
    public void b(f footer, int height, int maxHeight) {

    }

    @Override
    public void c(f footer, int height, int maxHeight) {

    }

    @Override
    public void d(j refreshLayout) {

    }
}
