/*
 * Gives the first adapter item equal spacing on every side and spreads the same spacing across a
 * grid of spanCount columns for the items after it.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationAddImage extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public ItemDecorationAddImage(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int adapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (adapterPosition == 0) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // Shifts items after the first so the grid starts at column 0. With spacing 30 and
            // spanCount 3, columns 0, 1 and 2 get left/right of 30/10, 20/20 and 10/30, so every
            // gap is 30.
            adapterPosition = adapterPosition - 1;
            int column = adapterPosition % spanCount;

            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing; // item bottom need space
        }

    }
}
