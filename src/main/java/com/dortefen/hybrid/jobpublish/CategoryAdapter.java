/*
 * Adapts a list of categories for an AdapterView. Each row reads "category-first sub-item", and
 * inflated rows are reused through a ViewHolder kept in a view tag.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {


    private Context mContext;

    /**
     * The constructor replaces this default with the caller's list by reference. The list must not
     * be null, because getCount reads its size.
     */
    private List<PublishDefaultCateBean> items = new ArrayList<>();
    public CategoryAdapter(Context context,List<PublishDefaultCateBean> list) {
        mContext = context;
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
            vh = new ViewHolder();
            vh.labelView = (TextView) (convertView.findViewById(R.id.category_item));
            // The holder is stored under its own tag key so that the row's position can be stored
            // under a second key without overwriting it.
            convertView.setTag(R.id.category_holder, vh);
        } else {
            vh = (ViewHolder) convertView.getTag(R.id.category_holder);
        }
        convertView.setTag(R.id.category_position, position);
        // Each item needs a non-empty sublist. For example, text "Sales" with first sub-item
        // "Clerk" shows "Sales-Clerk".
        vh.labelView.setText(items.get(position).text+"-"+items.get(position).sublist.get(0).text);
        return convertView;
    }

    class ViewHolder {
        TextView labelView;
    }
}
