/*
 * View holder that finds its task LinearLayout once, at construction, so binding code need not
 * search for it again.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import android.view.View
import android.widget.LinearLayout
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder

class InfoCoinTaskAreaViewHolder(itemView: View) : BaseStarHomeFeedViewHolder(itemView) {
    val taskLayout: LinearLayout = itemView.findViewById(2131296804)
}
