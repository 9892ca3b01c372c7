/*
 * Binds the share-to-earn feed item that has neither image nor video. It casts the bean, lets the
 * base class bind everything, and then hides both media layouts.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

/**
 *分享赚钱无图、无视频分享赚钱的布局
 */
class ShareMakeMoneyDelegate(context: Context, parent: ViewGroup) : BaseShareMakeMoneyDelegate(context, parent) {
    override fun bindData(bean: BaseFeedItemBean?) {
        // The nullable cast lets a null bean through, but a bean of any other type throws
        // ClassCastException.
        val makeMoneyBean = bean as FeedShareMakeMoneyBean?
        bindShareMakeMoney(makeMoneyBean)
    }

    override fun bindShareMakeMoney(bean: FeedShareMakeMoneyBean?) {
        super.bindShareMakeMoney(bean)
        val viewHolder = viewHolder
        if (viewHolder is ShareTaskViewHolder) {
            // This runs after super so that it overrides whatever visibility the base binding gave
            // these layouts.
            viewHolder.getImageLayout().visibility = View.GONE
            viewHolder.getVideoLayout().visibility = View.GONE
        }
    }
}
