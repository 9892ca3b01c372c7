/*
 * Binds the share-to-earn item with one image. The base binding runs first, and then only the
 * video layout is hidden, so the image layout keeps the visibility the base gave it.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

/**
 * 分享赚钱有一张图的布局
 */
class ShareMakeMoneyOneImageDelegate(context: Context, parent: ViewGroup) : BaseShareMakeMoneyDelegate(context, parent) {

    override fun bindData(bean: BaseFeedItemBean?) {
        // A null bean passes the cast, while a bean of another type throws ClassCastException.
        val makeMoneyBean = bean as FeedShareMakeMoneyBean?
        bindShareMakeMoney(makeMoneyBean)
    }

    override fun bindShareMakeMoney(bean: FeedShareMakeMoneyBean?) {
        super.bindShareMakeMoney(bean)
        val viewHolder = viewHolder
        if (viewHolder is ShareTaskViewHolder) {
            // This is set after super so the base cannot leave the video layout showing.
            viewHolder.getVideoLayout().visibility = View.GONE
        }
    }

}
