package com.dortefen.star.client.center.home.feed.item.basic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.star.client.center.home.feed.BaseFeedDelegator;
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder;
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean;

/**
 * The feed's divider row, also shown for a card type no delegator is registered for: the
 * FLAG_TOP_DIVIDER row BaseFeedDelegator draws as a thin grey line, with nothing to bind.
 */
public class DefaultFeedItemProvider extends BaseFeedDelegator<BaseFeedItemBean> {

    public DefaultFeedItemProvider(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public View createRootView(Context context, ViewGroup parent) {
        return new View(context);
    }

    @Override
    public BaseStarHomeFeedViewHolder createViewHolder() {
        return new BaseStarHomeFeedViewHolder(getRootView());
    }

    @Override
    public void bindItem(BaseFeedItemBean bean) {
    }

    @Override
    public int getFlags() {
        return FLAG_TOP_DIVIDER;
    }
}
