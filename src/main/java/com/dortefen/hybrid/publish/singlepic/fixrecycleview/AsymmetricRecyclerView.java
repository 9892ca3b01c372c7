package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView laid out as a grid of square cells in which an item may cover several columns
 * and rows (see AsymmetricRecyclerViewAdapter).
 */
public class AsymmetricRecyclerView extends RecyclerView {
    private int requestedColumnCount = 2;
    private int requestedHorizontalSpacing;
    private int dividerHeight;
    private boolean debugging;

    public AsymmetricRecyclerView(Context context) {
        super(context);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestedColumnCount(int count) {
        requestedColumnCount = Math.max(1, count);
        // the picker sets its count after its adapter, whose grid already stands
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(requestedColumnCount);
        }
    }

    public int getRequestedColumnCount() {
        return requestedColumnCount;
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        requestedHorizontalSpacing = spacing;
    }

    public int getRequestedHorizontalSpacing() {
        return requestedHorizontalSpacing;
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    /**
     * Width of one column: the view's inner width, less the spacing between columns, shared out.
     */
    public int getColumnWidth() {
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                - (requestedColumnCount - 1) * requestedHorizontalSpacing;
        int width = Math.max(0, available / requestedColumnCount);
        if (debugging) {
            Log.d("AsymmetricRecyclerView", "column width " + width);
        }
        return width;
    }
}
