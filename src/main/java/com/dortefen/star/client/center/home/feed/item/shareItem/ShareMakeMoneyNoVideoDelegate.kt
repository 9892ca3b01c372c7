/*
 * Share card variant that keeps the base image handling but hides the play icon after every bind.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

class ShareMakeMoneyNoVideoDelegate(context: Context, parent: ViewGroup) : BaseShareMakeMoneyDelegate(context, parent) {

    override fun bindItem(bean: FeedShareMakeMoneyBean?) {
        bindFeed(bean as FeedShareMakeMoneyBean?)
    }

    /**
     * Runs after super, so the play icon stays GONE whether or not the base step found an image.
     */
    override fun bindFeed(bean: FeedShareMakeMoneyBean?) {
        super.bindFeed(bean)
        val viewHolder = viewHolder as? ShareTaskViewHolder
        viewHolder?.let {
            viewHolder.videoPlayView.visibility = View.GONE
        }

    }

}
