package com.dortefen.sift.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One page (column) of the filter popup. Its host shows it, passes it on to the next page
 * (getNavigator) and receives its actions (getListener). initView builds mView once.
 */
public abstract class PageController extends ControllerBase {
    protected final PageContainer host;
    protected View mView;
    protected String fullPath;

    public PageController(PageContainer host) {
        this.host = host;
    }

    public Context getContext() {
        return host.getContext();
    }

    public ControllerListener getListener() {
        return host;
    }

    public PageContainer getNavigator() {
        return host;
    }

    public View getView() {
        if (mView == null) {
            initView();
        }
        return mView;
    }

    public abstract void initView();

    /** Called each time the page is shown or shown again with new data. */
    public void onShow() {
    }

    /** New arguments from the page before it. */
    public void onRefresh(Bundle args) {
    }

    public void onEvent(String actionType, Bundle args) {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onBack() {
        return false;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
