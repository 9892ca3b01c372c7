/*
 * Shows visibleItems rows with currentItem in the middle row, rebuilding all rows from the adapter
 * on each change. setCurrentItem clamps the index, rebuilds, then tells the changing listeners and
 * after them the changed listeners. onTouchEvent turns a vertical drag beyond the touch slop into
 * whole-row steps through setCurrentItem and reports the drag's start and end. It turns a release
 * without a drag into a click on the row under the finger. downY, lastStepY and scrolling carry
 * the touch state from one event to the next.
 */
package com.dortefen.hybrid.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows with the current item in the middle. Dragging moves
 * the current item one row per row height dragged; tapping a row reports that item.
 */
public class WheelView extends LinearLayout {
    private static final int ROW_HEIGHT_DP = 40;
    private static final int CENTER_COLOR = Color.parseColor("#1F000000");

    private WheelTextAdapter adapter;
    private int currentItem;
    /**
     * Odd after setVisibleItems, so the middle row has the same number of rows above and below.
     */
    private int visibleItems = 5;
    private final List<WheelChangeListener> changedListeners = new ArrayList<>();
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final List<WheelClickListener> clickedListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private float downY;
    private float lastStepY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public WheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        // OR with 1 sets the lowest bit: 4 becomes 5, 5 stays 5, and 0 becomes 1. The max turns
        // negative counts, such as -4 | 1 = -3, into 1.
        visibleItems = Math.max(1, count | 1);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to index (clamped to the items); animated is accepted for the callers' sake, the move is
     * immediate. Changing and changed listeners hear of a real move.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // The same index still rebuilds, so a changed adapter or item count shows, but no listener
        // is told.
        if (index == currentItem) {
            rebuild();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Copies are iterated, so a listener may add listeners during its callback without a
        // ConcurrentModificationException.
        for (WheelChangeListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
        for (WheelChangeListener l : new ArrayList<>(changedListeners)) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangedListener(WheelChangeListener listener) {
        changedListeners.add(listener);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addClickedListener(WheelClickListener listener) {
        clickedListeners.add(listener);
    }

    public void addScrollListener(WheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    private int rowHeight() {
        return Math.round(ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private void rebuild() {
        removeAllViews();
        // With visibleItems 5, half is 2 and rows cover currentItem-2 to currentItem+2. At
        // currentItem 0, indexes -2 and -1 give null and become empty Spaces.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View row = adapter == null ? null : adapter.getItem(i, null, this);
            if (row == null) {
                row = new Space(getContext());
            }
            row.setBackgroundColor(i == currentItem ? CENTER_COLOR : Color.TRANSPARENT);
            // Every row gets the same fixed height, which the tap mapping in onTouchEvent relies
            // on.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch keeps the row views from taking the gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastStepY = downY;
                scrolling = false;
                // Keeps the parent from taking over the gesture while the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move counts as a drag only once it is further than the touch slop from the
                // down point; until then a release is a tap.
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (WheelScrollListener l : new ArrayList<>(scrollListeners)) {
                        l.onScrollStarted(this);
                    }
                }
                if (scrolling) {
                    // Example: with a row height of 120, lastStepY at 500 and the finger at 230,
                    // 270 / 120 truncates to 2 steps, and lastStepY becomes 260. The remaining 30
                    // px carry into the next move. Moving the finger up gives positive steps,
                    // towards later items.
                    int steps = (int) ((lastStepY - event.getY()) / rowHeight());
                    if (steps != 0) {
                        lastStepY -= steps * rowHeight();
                        // setCurrentItem clamps, so a drag past either end still moves lastStepY
                        // while the item stays put.
                        setCurrentItem(currentItem + steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener l : new ArrayList<>(scrollListeners)) {
                        l.onScrollFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Row 0 shows currentItem - visibleItems / 2. With 5 visible rows, currentItem
                    // 7, a row height of 120 and a tap at y 300, the tap falls in row 2, so the
                    // index is 7. A tap only tells the listeners; it does not move currentItem.
                    int index = currentItem - visibleItems / 2 + (int) (event.getY() / rowHeight());
                    int count = adapter == null ? 0 : adapter.getItemsCount();
                    if (index >= 0 && index < count) {
                        for (WheelClickListener l : new ArrayList<>(clickedListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                // A cancel without a drag reports nothing.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
