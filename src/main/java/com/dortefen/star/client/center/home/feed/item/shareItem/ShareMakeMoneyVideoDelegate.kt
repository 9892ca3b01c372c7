/*
 * Binds the share-to-earn item that carries a video, tying the video layout's visibility to the
 * image layout once the base binding has run.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

/**
 * 带视频信息流
 */
class ShareMakeMoneyVideoDelegate(context: Context, parent: ViewGroup) : BaseShareMakeMoneyDelegate(context, parent) {


    override fun bindData(bean: BaseFeedItemBean?) {
        // A null bean passes the cast, while a bean of another type throws ClassCastException.
        val makeMoneyBean = bean as FeedShareMakeMoneyBean?
        bindShareMakeMoney(makeMoneyBean)
    }

    override fun bindShareMakeMoney(bean: FeedShareMakeMoneyBean?) {
        super.bindShareMakeMoney(bean)
        val viewHolder = viewHolder
        if (viewHolder is ShareTaskViewHolder) {
            // If the base left the image layout GONE, the video layout keeps whatever visibility
            // the base gave it; it is only forced visible alongside a visible image layout.
            if (viewHolder.getImageLayout().visibility == View.VISIBLE) {
                viewHolder.getVideoLayout().visibility = View.VISIBLE
            }
        }
    }
}
