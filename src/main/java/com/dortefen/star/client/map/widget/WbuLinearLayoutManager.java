/*
 * A LinearLayoutManager that catches any exception thrown during child layout or adjacent-item
 * prefetch. It prints and logs the exception instead of letting it propagate to RecyclerView.
 */
package com.dortefen.star.client.map.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

    /**
     * The exception is not rethrown, so this layout pass ends at the throw. RecyclerView carries
     * on with whatever the base class had done up to that point.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e(e);
        }
    }

    /**
     * A failure here skips only the prefetch registrations left after the throw, so the registry
     * may get fewer positions for this scroll.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e(e);
        }
    }
}
