/*
 * Wraps an inflated loading view and forwards progress updates to the ProgressBar found inside it.
 * Both constructors look up the bar right after calling the base constructor, and getTextView2
 * always returns null.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.hybrid.R;

public class WebProgressHolder extends BaseLoadingView {

    private ProgressBar mProgressBar;

    public WebProgressHolder(View loadingView) {
        super(loadingView);
        bindViews(loadingView);
    }

    public WebProgressHolder(Context context, View loadingView) {
        super(context, loadingView);
        bindViews(loadingView);
    }

    private void bindViews(View loadingView) {
        mProgressBar = loadingView.findViewById(R.id.wimf_loading_progress_bar);
    }

    @Override
    public void setProgress(int progress) {
        // A layout without the progress bar id leaves mProgressBar null, and progress updates are
        // then ignored.
        if (mProgressBar != null)
            mProgressBar.setProgress(progress);
    }

    @Override
    public TextView getTextView2() {
        return null;
    }
}
