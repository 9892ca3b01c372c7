/*
 * Holds one feed row's view, a link back to its delegator, and the R.id.title text view, which is
 * null when the row layout has none.
 */
package com.dortefen.star.client.center.home.feed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.star.client.R;

public class BaseStarHomeFeedViewHolder extends RecyclerView.ViewHolder {
    public BaseFeedDelegator delegator = null;
    public TextView titleView = null;

    public BaseStarHomeFeedViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.title);
    }
}
