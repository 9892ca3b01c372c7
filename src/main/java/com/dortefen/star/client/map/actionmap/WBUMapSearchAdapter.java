/*
 * Feeds a list view with AMap input tips. Each row shows the tip name as a title and the tip
 * address as a second line, which is hidden when the address is empty. replaceTips swaps the
 * contents in place, reusing the same list object.
 */
package com.dortefen.star.client.map.actionmap;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.dortefen.star.client.map.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WBUMapSearchAdapter extends BaseAdapter {

    private List<Tip> tipList;

    public WBUMapSearchAdapter(List<Tip> tipList) {
        this.tipList = tipList;
    }

    @Override
    public int getCount() {
        return tipList == null ? 0 : tipList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list at all this returns a new empty Tip, not null.
        return tipList == null ? new Tip() : tipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView triggers inflation, so recycled rows are reused and all
            // their text is overwritten below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.l_map_search_list_item, parent, false);
        }
        TextView tvSearchTitle = (TextView) convertView.findViewById(R.id.tv_search_title);
        TextView tvSearchContent = (TextView) convertView.findViewById(R.id.tv_search_content);
        if (tipList != null) {
            Tip tip = tipList.get(position);
            if (tip != null) {
                tvSearchTitle.setText(TextUtils.isEmpty(tip.getName()) ? "" : tip.getName());
                // GONE removes the address line from the layout whenever the address is null or
                // "", so the title stands alone.
                tvSearchContent.setVisibility(TextUtils.isEmpty(tip.getAddress()) ? View.GONE : View.VISIBLE);
                tvSearchContent.setText(TextUtils.isEmpty(tip.getAddress()) ? "" : tip.getAddress());
            }
        }
        return convertView;
    }

    /**
     * A null argument counts as an empty list and just clears the rows. The list passed to the
     * constructor is cleared and refilled, so the caller's list changes too. Nothing here calls
     * notifyDataSetChanged, so the view only redraws when the caller notifies it.
     */
    public void replaceTips(List<Tip> data) {
        if (data == null) {
            data = Collections.emptyList();
        }
        if (tipList == null) {
            tipList = new ArrayList<>();
        } else {
            tipList.clear();
        }
        tipList.addAll(data);
    }

}
