/*
 * Holds the content_layout LinearLayout that InfoMoneyAreaDelegator clears and fills with divider
 * and item cells on each bind.
 */
package com.dortefen.star.client.center.home.feed.item.money

import android.view.View
import android.widget.LinearLayout

import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder

class InfoMoneyAreaViewHolder(itemView: View) : BaseStarHomeFeedViewHolder(itemView) {
    val itemLayout: LinearLayout = itemView.findViewById(R.id.content_layout)
}
