/*
 * Share card variant that runs the base binding, then hides both the picture and the play icon, so
 * no image area shows even when the bean has images.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

class ShareMakeMoneyNoImageDelegate(context: Context, parent: ViewGroup) : BaseShareMakeMoneyDelegate(context, parent) {

    override fun bindItem(bean: FeedShareMakeMoneyBean?) {
        bindFeed(bean as FeedShareMakeMoneyBean?)
    }

    /**
     * Order matters: super.bindFeed may set imageView to VISIBLE, so the hiding must come after
     * it.
     */
    override fun bindFeed(bean: FeedShareMakeMoneyBean?) {
        super.bindFeed(bean)

        val viewHolder = viewHolder as? ShareTaskViewHolder

        viewHolder?.let {

            viewHolder.imageView.visibility = View.GONE
            viewHolder.videoPlayView.visibility = View.GONE

        }

    }

}
