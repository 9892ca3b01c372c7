package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of an asymmetric grid: besides the views it hands out the item at each position, whose
 * spans size the cell.
 */
public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract AsymmetricItem getItem(int position);
}
