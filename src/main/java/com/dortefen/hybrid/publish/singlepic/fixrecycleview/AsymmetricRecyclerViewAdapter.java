/*
 * Wraps an AGVRecyclerViewAdapter and turns the host AsymmetricRecyclerView into a
 * GridLayoutManager grid. An item's width comes from the span size lookup, and its height is set
 * at bind time from its row span and the column width. View creation, binding, item count and view
 * type are forwarded to the wrapped adapter. Its change notices are relayed through an observer,
 * so the grid updates when the wrapped data changes. The constructor installs the layout manager
 * itself, which replaces any layout manager the view had.
 */
package com.dortefen.hybrid.publish.singlepic.fixrecycleview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts an AGVRecyclerViewAdapter on an AsymmetricRecyclerView: a grid of the view's column count
 * in which each item covers its column span, and is as tall as its row span of square cells.
 */
public class AsymmetricRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private final AsymmetricRecyclerView recyclerView;
    private final AGVRecyclerViewAdapter<T> wrappedAdapter;

    public AsymmetricRecyclerViewAdapter(Context context, AsymmetricRecyclerView recyclerView,
                                         AGVRecyclerViewAdapter<T> wrappedAdapter) {
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;
        // The span count is read once here. A later count reaches the grid only through
        // setRequestedColumnCount, which updates this manager.
        GridLayoutManager layoutManager = new GridLayoutManager(context, recyclerView.getRequestedColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Clamped to the grid, with the column count read at each lookup: with 3 columns,
                // an item asking for 5 gets 3, and one asking for 0 or less gets 1.
                int columns = AsymmetricRecyclerViewAdapter.this.recyclerView.getRequestedColumnCount();
                return Math.max(1, Math.min(columns, AsymmetricRecyclerViewAdapter.this.wrappedAdapter.getItem(position).getColumnSpan()));
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView observes only this adapter, so without this relay the wrapped adapter's
        // notify calls would not reach it.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        // The wrapped adapter binds first; the height set below then overrides any height that
        // binding left.
        wrappedAdapter.onBindViewHolder(holder, position);
        AsymmetricItem item = wrappedAdapter.getItem(position);
        int columnWidth = recyclerView.getColumnWidth();
        // Before the view is first measured the column width is 0, so the height is left as the
        // wrapped bind set it.
        if (columnWidth > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                int rows = Math.max(1, item.getRowSpan());
                // With a column width of 200, a divider height of 10 and a row span of 2, the
                // height is 2 × 200 + 1 × 10 = 410: two square cells and the gap between them.
                params.height = rows * columnWidth + (rows - 1) * recyclerView.getDividerHeight();
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }
}
