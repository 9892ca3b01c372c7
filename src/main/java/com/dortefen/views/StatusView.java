/*
 * Base for a status view that switches between normal, error and empty displays, with text
 * setters, a tag and a status code; the retry and action listener setters ignore their argument
 * unless a subclass overrides them.
 */
package com.dortefen.views;

import android.view.View;

public abstract class StatusView {

    public abstract void setEmptyText(String text);
    public abstract void setErrorText(String text);
    public abstract void setButtonClickListener(View.OnClickListener listener);
    public abstract void showNormal();
    public abstract void showError();
    public abstract void showEmpty();

    /**
     * 设置重试按钮点击事件
     */
    public void setRetryClickListener(View.OnClickListener listener) {
        // do Nothing
    }

    public void setActionClickListener(View.OnClickListener listener) {
        // do nothing
    }

    public abstract void setTag(String tag);
    public abstract int getStatus();
    public abstract String getTag();
}
