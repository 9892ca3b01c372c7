/*
 * Holds the rows of one level list, binds each row's name into a text view, and reports taps to
 * the ItemClickListener given at construction. The rows are replaced all at once by setListData or
 * emptied by clearData, and each call is followed by a full refresh.
 */
package com.dortefen.star.client.map.location.select;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.star.client.map.appinfo.CollectionUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectRecycleAdapter extends RecyclerView.Adapter {
    /**
     * A private list filled with addAll, so later changes to the caller's list do not show here.
     */
    private List<LocationSelectData> items;
    private final ItemClickListener itemClickListener;

    public LocationSelectRecycleAdapter(ItemClickListener itemClickListener) {
        items = new ArrayList<>();
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LocationSelectRecycleViewHolder viewHolder = newViewHolder(parent, viewType);
        return viewHolder;
    }

    public LocationSelectRecycleViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_layout_locationselect_recycle_item, parent, false);
        LocationSelectRecycleViewHolder holder = new LocationSelectRecycleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationSelectRecycleViewHolder viewHolder = (LocationSelectRecycleViewHolder) holder;
        bindItem(viewHolder, position);
    }

    public void bindItem(LocationSelectRecycleViewHolder viewHolder, int position) {
        // Out-of-range positions leave the holder untouched.
        if (CollectionUtils.isEmpty(items) || position <= -1 || position >= items.size()) {
            return;
        }
        final LocationSelectData data = items.get(position);
        if (viewHolder.titleView != null && data != null) {
            // A null or empty name shows blank text, so a recycled row doesn't keep the previous
            // text.
            if (!TextUtils.isEmpty(data.getName())) viewHolder.titleView.setText(data.getName());
            else viewHolder.titleView.setText("");
        }

        if (viewHolder.itemView != null) {
            // The listener is reset on every bind, so a recycled view reports the item it now
            // shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the click with the analytics agent before calling back.
                    WmdaAgent.onViewClick(v);
                    if (null != itemClickListener) itemClickListener.onItemClicked(data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setListData(List<LocationSelectData> data) {
        // A null or empty list is ignored and the current rows are kept. Use clearData to empty
        // the list.
        if (items == null || CollectionUtils.isEmpty(data))
            return;
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (items == null)
            return;
        items.clear();
        notifyDataSetChanged();
    }
}
