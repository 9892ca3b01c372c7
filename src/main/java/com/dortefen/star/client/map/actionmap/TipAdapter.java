/*
 * Backs a ListView of input tips. Each row is inflated from the search list-item layout and shows
 * the tip's name, plus its address only when it has one. setTips copies a new list into the
 * internal one, and the caller must then call notifyDataSetChanged, as WBUMapSearchFragment does.
 * The constructor keeps the caller's list object itself, so later setTips calls clear and refill
 * that same object.
 */
package com.dortefen.star.client.map.actionmap;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TipAdapter extends BaseAdapter {
    private List<Tip> tips;

    public TipAdapter(List<Tip> tips) {
        super();
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list set, getCount is 0, so this empty Tip is returned only when getItem is
        // called directly.
        return tips == null ? new Tip() : tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wbu_map_layout_search_listitem, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_title);
        TextView addr = convertView.findViewById(R.id.tv_addr);
        if (tips != null) {
            Tip tip = tips.get(position);
            // A null tip leaves the recycled row's previous text and visibility as they were.
            if (tip != null) {
                title.setText(TextUtils.isEmpty(tip.getName()) ? "" : tip.getName());
                // An empty address hides its view, so the row shows the title alone.
                addr.setVisibility(TextUtils.isEmpty(tip.getAddress()) ? View.GONE : View.VISIBLE);
                addr.setText(TextUtils.isEmpty(tip.getAddress()) ? "" : tip.getAddress());
            }
        }
        return convertView;
    }


    public void setTips(List<Tip> tips) {
        if (tips == null) {
            // null is treated as an empty list, so the adapter ends up empty rather than null.
            tips = Collections.emptyList();
        }
        if (this.tips == null) {
            this.tips = new ArrayList<>();
        } else if (this.tips == tips) {
            // Passing the list the adapter already holds returns early, because clearing first
            // would empty the source before addAll copied it.
            return;
        } else {
            this.tips.clear();
        }
        this.tips.addAll(tips);
    }
}
