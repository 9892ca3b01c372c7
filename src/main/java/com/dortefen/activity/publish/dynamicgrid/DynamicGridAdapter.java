package com.dortefen.activity.publish.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a DynamicGridView. It works on the caller's own list (no copy), so the caller's
 * list always shows the grid's order; reorderItems moves an item when it is dragged.
 */
public abstract class DynamicGridAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<Object> mItems;
    private final int mColumnCount;

    @SuppressWarnings("unchecked")
    protected DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mItems = (List<Object>) items;
        mColumnCount = columnCount;
    }

    public List<Object> getItems() {
        return mItems;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(Object item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public void replaceItem(int position, Object item) {
        mItems.set(position, item);
        notifyDataSetChanged();
    }

    /** Whether the cell at position holds an item that can be dragged or dropped onto. */
    public boolean canReorder(int position) {
        return position >= 0 && position < mItems.size();
    }

    /** Moves the item at from to to, shifting the ones between. */
    public void reorderItems(int from, int to) {
        if (!canReorder(from) || !canReorder(to) || from == to) {
            return;
        }
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }
}
