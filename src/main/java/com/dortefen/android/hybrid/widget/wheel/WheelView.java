/*
 * A ListView that shows the rows of a WheelTextAdapter and tracks one current index. An inner
 * BaseAdapter forwards count, text and row views to the WheelTextAdapter, which reads
 * getCurrentItem back to style rows. A click or setCurrentItem clamps the index into range,
 * rebinds every row and scrolls to it. Setting a new adapter resets the index to 0.
 */
package com.dortefen.android.hybrid.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 单列选择列表：显示适配器给出的各项，点击的一项成为当前项
 */
public class WheelView extends ListView {

    private WheelTextAdapter viewAdapter;
    /**
     * Clamped by setCurrentItem and reset to 0 by setViewAdapter.
     */
    private int currentItem;

    /**
     * Installed once as the ListView's adapter; swapping the WheelTextAdapter only changes what
     * these methods forward to.
     */
    private final BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // With no WheelTextAdapter the list reports zero rows, so getItem and getView are not
            // asked for any position.
            return viewAdapter == null ? 0 : viewAdapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return viewAdapter.getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row building, including reuse of convertView, is left to the WheelTextAdapter.
            return viewAdapter.getItemView(position, convertView);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(listAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A clicked position goes through the same clamping and refresh as a call from
                // code.
                setCurrentItem(position);
            }
        });
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.viewAdapter = adapter;
        // The index is reset before the refresh so the new rows are styled against item 0 rather
        // than an index from the old data.
        currentItem = 0;
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = listAdapter.getCount();
        // Clamp example: with 5 items, 7 becomes 4 and -2 becomes 0; with no items the index is 0.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        // Rows are rebound before scrolling so configureView sees the new index when they redraw.
        refresh();
        setSelection(currentItem);
    }

    void refresh() {
        // Package-private so WheelTextAdapter's notify methods can trigger the same rebind.
        listAdapter.notifyDataSetChanged();
    }
}
