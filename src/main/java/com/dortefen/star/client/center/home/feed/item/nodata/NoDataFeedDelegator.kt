/*
 * Delegator for a fixed row: it shows a static layout in a plain base view holder, binds nothing
 * and reports flag 2.
 */
package com.dortefen.star.client.center.home.feed.item.nodata

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortefen.star.client.center.home.feed.BaseFeedDelegator
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

class NoDataFeedDelegator(context: Context, parent: ViewGroup) :
    BaseFeedDelegator<BaseFeedItemBean>(context, parent) {
    override fun createRootView(context: Context?, parent: ViewGroup?): View {
        // Inflated with attachToRoot false, because RecyclerView adds the row to its parent
        // itself.
        return LayoutInflater.from(context).inflate(
            2131493241,
            parent,
            false
        )
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        return BaseStarHomeFeedViewHolder(rootView)
    }

    /**
     * There is nothing to bind, because the layout shows the same content for every item.
     */
    override fun bindItem(model: BaseFeedItemBean?) {}
    override fun getFlags(): Int {
        return 2
    }
}
