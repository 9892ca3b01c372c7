/*
 * Builds one feed row's root view and view holder through abstract factory methods, and keeps them
 * together with the context and an optional adapter.
 */
package com.dortefen.star.client.center.home.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.star.client.center.home.feed.adapter.FeedAdapter;
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean;

import org.jetbrains.annotations.NotNull;

public abstract class BaseHomeItemDelegator<T extends BaseFeedItemBean> {

    private final String TAG = "BaseHomeItemDelegator";

    public final Context mContext;
    public final View mRootView;
    public final BaseStarHomeFeedViewHolder viewHolder;
    public FeedAdapter feedAdapter;

    public BaseHomeItemDelegator(Context context, ViewGroup parent) {
        mContext = context;
        // Runs inside the constructor before any subclass field is initialized, and before
        // createViewHolder, so createViewHolder can use mRootView.
        mRootView = createRootView(mContext, parent);
        viewHolder = createViewHolder();
    }

    /**
     * 获取根视图，为空时返回一个新的空 View
     */
    public View getRootView() {
        // A null root gives a new empty View on each call; it is not cached.
        return mRootView != null ? mRootView : new View(mContext);
    }

    public BaseStarHomeFeedViewHolder getViewHolder() {
        return viewHolder;
    }

    public abstract BaseStarHomeFeedViewHolder createViewHolder();

    /**
     * 将条目数据绑定到 View
     */

    public abstract void bindItem(T bean);

    /**
     * 创建该代理类负责的根视图 {@link #getRootView()}
     *
     * @param parent   用于辅助构建 RootView
     */
    public abstract View createRootView(Context mContext, ViewGroup parent);

    /**
     * A bitmask of BaseFeedDelegator's FLAG_ values, read by its bindViewHolder.
     */
    public abstract int getFlags();

    public void setAdapter(@NotNull FeedAdapter feedAdapter) {
        this.feedAdapter = feedAdapter;
    }
}
