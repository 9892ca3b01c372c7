/*
 * Shows the nearby areas of a LocationListBean in a RecyclerView, with each row showing an area's
 * name and sub-name. setData replaces the whole list and redraws it. Each bind gives the row's
 * holder its position and the current listener. The holder logs a click through WmdaAgent and then
 * passes that stored position to OnItemClickListener.
 */
package com.dortefen.star.client.map.location.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.star.client.map.appinfo.CollectionUtils;
import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.wmda.autobury.WmdaAgent;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    /**
     * Starts as an empty bean, so counts work before setData. setData ignores null, so this field
     * stays non-null.
     */
    private LocationListBean locationList = new LocationListBean();
    private OnItemClickListener itemClickListener;

    @Override
    public LocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LocationAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item_location_info, parent, false));
    }

    public void bindItem(ViewHolder holder, int position) {
        // A null entry returns early, so a recycled row keeps whatever text it showed before.
        LocationBean item = locationList.getNearestArea() == null ? null : locationList.getNearestArea().get(position);
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.getName());
        holder.subNameView.setText(item.getSubName());
        holder.setPosition(position);
        // The listener is copied on each bind, so a listener set later reaches a row only after
        // that row is bound again.
        holder.setItemClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        if (locationList == null) {
            return 0;
        }
        return locationList.getNearestArea() != null ? locationList.getNearestArea().size() : 0;
    }

    public void setData(LocationListBean data) {
        if (data != null) {
            this.locationList = data;
            // Redraws every row, with no diffing between the old list and the new one.
            notifyDataSetChanged();
        }
    }

    public LocationListBean getData() {
        return locationList;
    }


    public LocationBean getItem(int position) {
        // Returns null only for a null or empty list; positions outside the list are not checked
        // here.
        if (CollectionUtils.isEmpty(locationList.getNearestArea())) {
            return null;
        }
        return locationList.getNearestArea().get(position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView subNameView;
        /**
         * This is the position from the last bind and is not read again at click time.
         */
        int position;
        OnItemClickListener itemClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.name);
            subNameView = (TextView) itemView.findViewById(R.id.sub_name);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            // Only clicks on the row's root view reach the listener.
            if (v == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
