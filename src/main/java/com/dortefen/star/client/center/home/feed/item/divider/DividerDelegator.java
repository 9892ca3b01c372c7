/*
 * Delegator for blank separator rows. Its flag mask selects only the base class's divider styling,
 * so the item shows as a one-pixel grey line with no title and no data of its own.
 */
package com.dortefen.star.client.center.home.feed.item.divider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder;
import com.dortefen.star.client.center.home.feed.BaseStarHomeItemBusinessDelegator;
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean;

/**
 * <p>描述：FeedList页面 空白item代理</p>
 */
public class DividerDelegator extends BaseStarHomeItemBusinessDelegator<BaseFeedItemBean> {


    public DividerDelegator(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getBindFlags() {
        return TYPE_FLAG_DIVIDER;
    }

    @Override
    public BaseStarHomeFeedViewHolder createViewHolder() {
        // Wraps the root view from createItemView, which the base constructor assigns before it
        // calls this method.
        return new BaseStarHomeFeedViewHolder(getRootView());
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        return new View(context);
    }

    @Override
    public void bindData(BaseFeedItemBean bean) {

    }
}
