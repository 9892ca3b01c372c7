/*
 * Holds the view for the logged-out feed card, adding a lookup of the ll_content view to the views
 * the base holder provides.
 */
package com.dortefen.star.client.center.home.feed.item.nologin

import android.view.View
import com.dortefen.star.client.R
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder

class InfoNoLoginViewHolder(itemView: View) : BaseStarHomeFeedViewHolder(itemView) {
    val contentView = itemView.findViewById<View>(R.id.ll_content)
}
