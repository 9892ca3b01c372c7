/*
 * RecyclerView adapter that lists nearby POIs by title and reports taps as PoiLocationInfo
 * records. Each ViewHolder keeps a reference to its adapter and the position it was last bound to.
 * A tap looks up the PoiItem at that position, converts it with PoiLocationInfo.fromPoiItem and
 * passes it to the NearbyPoiListener, if one is set. The list given to the constructor is used
 * directly and must be non-null, since getItemCount and bindItem read it without a check.
 */
package com.dortefen.star.client.map.actionmap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class WBUMapNearbyAdapter extends RecyclerView.Adapter<WBUMapNearbyAdapter.ViewHolder> {
    private List<PoiItem> poiItems;
    /**
     * Public and also set through setOnPoiClickListener; ViewHolder reads it directly at click
     * time, so a listener set after binding still receives clicks.
     */
    public NearbyPoiListener listener;

    public WBUMapNearbyAdapter(List<PoiItem> poiItems) {
        super();
        this.poiItems = poiItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is given this adapter so its click handler can reach poiItems and the
        // listener.
        return new ViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.wbu_map_layout_nearby_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.titleView.setText(poiItems.get(position).getTitle());
        // The bound position is stored in the holder, and onClick uses it instead of asking
        // RecyclerView for the current position.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public PoiItem getPoiItem(int position) {
        return poiItems.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WBUMapNearbyAdapter adapter;
        private int position;
        public TextView titleView;

        public ViewHolder(WBUMapNearbyAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            titleView = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            // The item is looked up by the position saved at the last bind.
            PoiItem item = adapter.getPoiItem(this.position);
            // With no listener set, the click is ignored after the item lookup.
            if (item != null && adapter.listener != null) {
                PoiLocationInfo poiLocationInfo = PoiLocationInfo.fromPoiItem(item);
                adapter.listener.onPoiClick(poiLocationInfo);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public void setOnPoiClickListener(NearbyPoiListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the tapped POI already converted to a PoiLocationInfo with status 1.
     */
    public interface NearbyPoiListener {
        void onPoiClick(PoiLocationInfo poiLocationInfo);
    }
}
