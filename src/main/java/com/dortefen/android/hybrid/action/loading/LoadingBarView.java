/*
 * Adapts a ProgressViewProvider to BaseLoadingView: the provider creates the displayed view, and
 * each progress update goes to both the base view and the provider.
 */
package com.dortefen.android.hybrid.action.loading;

import android.content.Context;
import android.widget.TextView;

import com.dortefen.android.hybrid.ui.ProgressViewProvider;
import com.dortefen.android.web.webview.internal.BaseLoadingView;

public class LoadingBarView extends BaseLoadingView {

    private ProgressViewProvider loadingHost;

    public LoadingBarView(Context context, ProgressViewProvider provider) {
        super(provider.createView(context));
        loadingHost = provider;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        loadingHost.setProgress(progress);
    }

    @Override
    public TextView getTextView2() {
        // This view has no second text view, so callers get null.
        return null;
    }
}
