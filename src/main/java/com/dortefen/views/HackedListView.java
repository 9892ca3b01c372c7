package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that survives an adapter changed behind its back: a layout pass that fails because
 * the adapter's count no longer matches is dropped and redone on the next layout instead of
 * crashing the screen.
 */
public class HackedListView extends ListView {

    public HackedListView(Context context) {
        super(context);
    }

    public HackedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            requestLayout();
        }
    }
}
