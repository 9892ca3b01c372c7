/*
 * Holds one list row and its title text view, which is looked up once so binding need not search
 * the row again.
 */
package com.dortefen.star.client.map.location.select;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LocationSelectRecycleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public LocationSelectRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_loacitonSelect_title);
    }
}
