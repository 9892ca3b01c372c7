/*
 * Base class for feed item delegators. The constructor builds the item's root view and then its
 * view holder through abstract factory methods, while subclasses supply a bind-flag mask and their
 * own data binding.
 */
package com.dortefen.star.client.center.home.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.star.client.center.home.feed.adapter.FeedAdapter;
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean;

import org.jetbrains.annotations.NotNull;

/**
 * <p>描述：FeedList页面 item 代理基类</p>
 */
public abstract class BaseStarHomeItemDelegator<T extends BaseFeedItemBean> {

    private final String TAG = "BaseHomeItemDelegator";

    public final Context mContext;
    public final View mRootView;
    public FeedAdapter feedAdapter;
    public final BaseStarHomeFeedViewHolder viewHolder;

    public BaseStarHomeItemDelegator(Context context, ViewGroup parent) {
        this.mContext = context;
        this.mRootView = createItemView(mContext, parent);
        // Called after mRootView is assigned, so createViewHolder can use getRootView, but before
        // any subclass field initializers run.
        viewHolder = createViewHolder();
    }

    public abstract int getBindFlags();

    public abstract BaseStarHomeFeedViewHolder createViewHolder();

    public abstract View createItemView(Context context, ViewGroup parent);

    public abstract void bindData(T bean);


    public View getRootView() {
        // If createItemView returned null, each call creates a new empty View, so callers never
        // get the same instance twice.
        return mRootView == null ? new View(mContext) : mRootView;
    }

    public BaseStarHomeFeedViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setAdapter(@NotNull FeedAdapter adapter) {
        this.feedAdapter = adapter;
    }

}
