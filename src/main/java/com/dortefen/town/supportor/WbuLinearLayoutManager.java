/*
 * Works as LinearLayoutManager but contains any Exception thrown during child layout or adjacent
 * prefetch collection. The stack trace is printed and the exception is passed to LogUtil2.e, and
 * the call returns normally instead of propagating.
 */
package com.dortefen.town.supportor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager.LayoutPrefetchRegistry;

import com.dortefen.town.supportor.log.LogUtil2;

public class WbuLinearLayoutManager extends LinearLayoutManager {
    public WbuLinearLayoutManager(Context context) {
        super(context);
    }

    public WbuLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WbuLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exception subclasses are caught; an Error thrown by super still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e(e);
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // Same catch-and-log handling as layout; a throw here ends prefetch collection for this
        // call.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e(e);
        }
    }
}
