/*
 * Supplies the cells of a sub-item grid from a list of GridSubItem: each position gets a newly
 * inflated cell showing the item's tagName, with a selected or unselected background and text
 * colour. The list is held by reference, so selected flags changed on it elsewhere appear after
 * notifyDataSetChanged.
 */
package com.dortefen.views.expandGridview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.views.expandGridview.model.GridSubItem;

import java.util.List;

public class ExpandGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<GridSubItem> items;
    private int mWidth, mHeight;
    /**
     * Passed to Color.parseColor whenever a cell with data is bound, so setColors has to have
     * supplied them by then.
     */
    private String selectedTextColor;
    private String normalTextColor;

    public ExpandGridAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {

        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call, including the measuring call from resizeGrid,
        // inflates a new cell.
        View contentView = View.inflate(mContext, R.layout.second_level_item, null);
        TextView textView = contentView.findViewById(R.id.sub_title_view);

        GridSubItem item;

        if (items != null) {
            item = items.get(position);
            textView.setText(item.tagName);
            // The tag carries the item back to the grid's click handler, which reads it from the
            // clicked view.
            contentView.setTag(item);
                if (item.selected) {
                    textView.setBackgroundResource(R.drawable.bg_sub_selected);
                    textView.setTextColor(Color.parseColor(selectedTextColor));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_sub_unselected);
                    textView.setTextColor(Color.parseColor(normalTextColor));
                }
        }
        return contentView;
    }

    public void setData(List<GridSubItem> list) {
        items = list;
    }

    /**
     * Afterwards both counts report 0, so a following resizeGrid gives the grid height 0.
     */
    public void clearData() {

        items = null;
    }

    public int getDataCount() {

        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public List<GridSubItem> getItems() {
        return items;
    }

    public void setItemSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setColors(String sColor, String nColor) {

        this.selectedTextColor = sColor;
        this.normalTextColor = nColor;
    }
}
