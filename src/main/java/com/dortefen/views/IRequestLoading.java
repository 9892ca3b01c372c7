/*
 * Abstract base for a view that shows a request's loading, empty or error state and reports a
 * status and a tag. Setting the empty or error click listener does nothing here unless a subclass
 * overrides those setters; every other method must be implemented.
 */
package com.dortefen.views;

import android.view.View;

/**
 * 请求加载基类
 */
public abstract class IRequestLoading {
    public abstract void showLoading();

    public abstract void showEmpty();

    public abstract void showError();

    public abstract void setRetryListener(View.OnClickListener retryListener);

    public void setEmptyListener(View.OnClickListener emptyListener) {

    }

    public abstract int getStatus();

    public abstract String getTag();

    public void setErrorListener(View.OnClickListener errListener) {

    }

    public abstract void setTag(String tag);

    /**
     * 设置失败时的文案
     */
    public abstract void setErrorText(String text);

    /**
     * 设置没有数据时的文案
     */
    public abstract void setEmptyText(String text);
}
