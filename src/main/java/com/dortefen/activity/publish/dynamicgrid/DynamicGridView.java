/*
 * Lets the user drag an item of a grid to a new place. The owner calls startEditMode for a
 * position. While a drag is active, onTouchEvent takes every event: it moves the item in the
 * DynamicGridAdapter each time the finger crosses another cell, and ends the drag on lift or
 * cancel. Edit mode itself stays on until the owner calls stopEditMode.
 */
package com.dortefen.activity.publish.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered by dragging: startEditMode(position) picks the item up
 * (after a long press), moving the finger over another item moves it there, lifting it drops it
 * (OnDragListener gets the start and the first and final positions, OnDropListener the drop).
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int initialPosition, int newPosition);
    }

    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private boolean mEditMode;
    /**
     * Both positions are INVALID_POSITION whenever no drag is running.
     */
    private int mInitialPosition = INVALID_POSITION;
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void startEditMode(int position) {
        ListAdapter adapter = getAdapter();
        // Ignored unless the adapter is a DynamicGridAdapter and the position holds an item; the
        // cast in onTouchEvent relies on this.
        if (!(adapter instanceof DynamicGridAdapter) || !((DynamicGridAdapter) adapter).canReorder(position)) {
            return;
        }
        mEditMode = true;
        mInitialPosition = position;
        mDragPosition = position;
        // Keeps parent views from taking over the moves while the item is held.
        requestDisallowInterceptTouchEvent(true);
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mInitialPosition = INVALID_POSITION;
        mDragPosition = INVALID_POSITION;
        // Lets parents intercept touches again.
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode || mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        DynamicGridAdapter adapter = (DynamicGridAdapter) getAdapter();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                // For example, dragging from 2 over 5 moves the item to 5, and the drag continues
                // from 5, so each move is one step from the item's current place.
                if (target != INVALID_POSITION && target != mDragPosition && adapter.canReorder(target)) {
                    adapter.reorderItems(mDragPosition, target);
                    mDragPosition = target;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int initial = mInitialPosition;
                int last = mDragPosition;
                // Cleared first, so later touches go to the normal grid handling even though edit
                // mode is still on.
                mDragPosition = INVALID_POSITION;
                if (mDragListener != null) {
                    // Reports the first and final positions, which are equal when the item did not
                    // move.
                    mDragListener.onDragPositionsChanged(initial, last);
                }
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                return true;
            }
            default:
                // All other events are consumed, so the grid neither scrolls nor clicks during a
                // drag.
                return true;
        }
    }
}
