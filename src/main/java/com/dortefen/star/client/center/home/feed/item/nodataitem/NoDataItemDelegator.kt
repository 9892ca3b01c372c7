/*
 * Shows one fixed inflated layout as a home-feed item and binds no data to it, filling in the base
 * delegator's view, holder and bind steps.
 */
package com.dortefen.star.client.center.home.feed.item.nodataitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.BaseStarHomeItemBusinessDelegator
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

class NoDataItemDelegator(context: Context, parent: ViewGroup) :
    BaseStarHomeItemBusinessDelegator<BaseFeedItemBean>(context, parent) {
    override fun getBindFlags(): Int {
        return 2
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        return BaseStarHomeFeedViewHolder(rootView)
    }

    /**
     * The bean is ignored, so a null or any bean leaves the view unchanged.
     */
    override fun bindData(bean: BaseFeedItemBean?) {
        // do nothing
    }

    override fun createItemView(context: Context?, group: ViewGroup?): View {
        // Passing false uses the group only for layout params and does not attach the view to it.
        return LayoutInflater.from(context)
            .inflate(2131493241, group, false)
    }
}
