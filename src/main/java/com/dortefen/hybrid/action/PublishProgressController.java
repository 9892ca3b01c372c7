/*
 * Shows a publishing form's progress in the host page's title bar, as a small subtitle and a
 * horizontal progress bar driven by values from the page. The title bar is taken from the host's
 * page extras when the controller is built. updateProgress styles and reveals both views on the
 * first action and afterwards only updates their values.
 */
package com.dortefen.hybrid.action;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPublishInputProgressBean;
import com.dortefen.hybrid.parse.PublishProgressParser;

public class PublishProgressController extends WebActionHandler {

	private TitleBar2 titleBar;
	private TextView subTitleView;
	private ProgressBar mProgressBar;

	public PublishProgressController(HybridPageHost hybridHost) {
		super(hybridHost);
		// Taken once here; updateProgress relies on it being non-null when it first sets up the
		// views.
		titleBar = hybridHost.getPageExtras();
	}

	@Override
	public Class getActionParserClass(String action) {
		return PublishProgressParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		updateProgress((CommonPublishInputProgressBean) action, webView, callback);
	}

	public void updateProgress(CommonPublishInputProgressBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		if (action == null) {
			return;
		}

		// subTitleView doubles as the set-up flag: both views are fetched, styled and made visible
		// together on the first call only.
		if (subTitleView == null) {
			subTitleView = titleBar.getCenterSubTitleView();
			subTitleView.setTextSize(10);
			subTitleView.setTextColor(Color.parseColor("#ff552e"));
			subTitleView.setVisibility(View.VISIBLE);

			mProgressBar = titleBar.getBottomProgressBar();
			mProgressBar.setProgressDrawable(mProgressBar.getResources().getDrawable(R.drawable.progressbar_color_horizontal));
			mProgressBar.setVisibility(View.VISIBLE);
		}

		// Progress is applied on every call, but an empty subtitle keeps the previous text instead
		// of clearing it.
		mProgressBar.setProgress(action.progress);
		if (!TextUtils.isEmpty(action.subTitle)) {
			subTitleView.setText(action.subTitle);
		}
	}
}
