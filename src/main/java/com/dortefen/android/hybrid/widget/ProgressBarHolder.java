/*
 * A web page loading indicator that forwards progress values to a ProgressBar found in the given
 * parent view, and offers no secondary text view.
 */
package com.dortefen.android.hybrid.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.BaseLoadingView;

/**
 * @Description: ProgressBar样式，用来显示网页加载进度
 */
public class ProgressBarHolder extends BaseLoadingView {

    private ProgressBar progressBar;

    public ProgressBarHolder(View parent) {
        super(parent);
        bindProgressBar(parent);
    }

    private void bindProgressBar(View view) {
        progressBar = (ProgressBar) view.findViewById(2131296526);
    }

    @Override
    public void setProgress(int newProgress) {
        // If the parent has no view with that id, progress updates are skipped.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(newProgress);
    }

    @Override
    public TextView getTextView2() {
        return null;
    }
}
