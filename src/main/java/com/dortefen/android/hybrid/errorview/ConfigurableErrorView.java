/*
 * Error view whose layout and the IDs of its title and action views come from a
 * LoadingViewProvider; the provider builds the view once in the constructor and the IDs are looked
 * up on each call.
 */
package com.dortefen.android.hybrid.errorview;

import android.content.Context;
import android.view.View;

import com.dortefen.android.hybrid.ui.LoadingViewProvider;
import com.dortefen.android.web.webview.internal.WebErrorView;

public class ConfigurableErrorView extends WebErrorView {

    private LoadingViewProvider config;

    public ConfigurableErrorView(Context context, LoadingViewProvider config) {
        super(config.createView(context));
        this.config = config;
    }

    @Override
    public View getActionView() {
        return getView().findViewById(config.getRefreshId());
    }

    @Override
    public View getTitleView() {
        return getView().findViewById(config.getContentId());
    }
}
