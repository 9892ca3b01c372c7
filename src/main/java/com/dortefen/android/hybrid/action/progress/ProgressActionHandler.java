/*
 * Shows a web action's progress in the host title bar, using a subtitle text view and a bottom
 * progress bar taken from the host. The first call styles both views and makes them visible. Each
 * call then sets the bar's progress and, when the subtitle is non-empty, its text.
 */
package com.dortefen.android.hybrid.action.progress;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class ProgressActionHandler extends ActionDealer {
    /**
     * Supplies the views; the handler keeps references to them after the first call.
     */
    private TitleBar2 host;
    private ProgressBar progressBar;
    private TextView subTitleView;

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        ProgressActionBean progressActionBean = (ProgressActionBean) action;
        showProgress(progressActionBean, webView, webPageLoadCallback);
    }

    public ProgressActionHandler(TitleBar2 host) {
        this.host = host;
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return ProgressActionParser.class;
    }

    public void showProgress(ProgressActionBean progressActionBean, final WubaWebView webView, final WubaWebView.WebPageLoadCallback webPageLoadCallback) {

        if (progressActionBean == null) {
            return;
        }

        // Lazily set up the subtitle and progress bar on first use
        if (subTitleView == null) {
            // subTitleView is the only guard, and progressBar is set in the same block, so
            // progressBar is non-null from here on whenever subTitleView is.
            subTitleView = host.getCenterSubTitleView();
            subTitleView.setTextSize(10);
            subTitleView.setTextColor(Color.parseColor("#ff552e"));
            subTitleView.setVisibility(View.VISIBLE);

            progressBar = host.getBottomProgressBar();
            progressBar.setProgressDrawable(webView.getResources().getDrawable(R.drawable.progress_horizontal));
            progressBar.setVisibility(View.VISIBLE);
        }

        // ProgressBar clamps values outside its range, so with a maximum of 100 a value of 150
        // shows as full.
        progressBar.setProgress(progressActionBean.progress);
        // An empty subtitle leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(progressActionBean.subTitle))
            subTitleView.setText(progressActionBean.subTitle);

    }

}
