/*
 * Share card variant that shows the play icon over the picture only when the base binding left the
 * image visible.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

class ShareMakeMoneyVideoOnImageDelegate(context: Context, parent: ViewGroup) : BaseShareMakeMoneyDelegate(context, parent) {

    override fun bindItem(bean: FeedShareMakeMoneyBean?) {
        bindFeed(bean as FeedShareMakeMoneyBean?)
    }

    override fun bindFeed(bean: FeedShareMakeMoneyBean?) {
        super.bindFeed(bean)
        val viewHolder = viewHolder as? ShareTaskViewHolder
        viewHolder?.let {

            // Reads the visibility set by super.bindFeed: a non-blank first image makes it
            // VISIBLE; with no image, both views stay GONE from the base step.
            if (viewHolder.imageView.visibility == View.VISIBLE) // 有图片的情况下显示
                viewHolder.videoPlayView.visibility = View.VISIBLE

        }

    }

}
