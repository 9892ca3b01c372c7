/*
 * Shows one web page in an activity with a title bar, a loading view and an error panel. Callers
 * start it through startWebPage, which puts the URL in the intent. onCreate wires the views and
 * then loads that URL, or finishes when the URL is missing. The LoginWebView reports back through
 * dispatchError and dispatchFinish, which switch between the page and the error panel and copy the
 * page title into the title bar.
 */
package com.dortefen.loginsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.loginsdk.webview.LoginWebView;
import com.dortefen.loginsdk.webview.WebViewCallbacks;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * webview页面
 */
public class CommonWebActivity extends Activity implements WebViewCallbacks.WebCallback {
	
	
	/**
	 * log tag
	 */
	private static final String TAG = "CommonWebActivity";
	
	/**
	 * webview页面的url
	 */
	private String mUrl;
	/**
	 * Intent extra key written by startWebPage and read by loadUrlFromIntent, so both sides stay
	 * in step through this one constant.
	 */
	public static final String EXTRA_URL = "CommonWebActivity_URL";
	protected LoginWebView mLoginWebView;
	protected ImageButton mTitleLeftBtn;
	protected TextView mTitleText;
	private RelativeLayout mWebErrorLayout;
	Button mWebErrorBtn;
	protected RequestLoadingView mLoadingView;
	/**
	 * Does nothing when context is null or url is null or empty. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start this activity. Any exception from startActivity is logged and
	 * swallowed, so the caller gets no sign of failure.
	 */
	public static void startWebPage(Context context, String url) {
		LOGGER.d(TAG, "startActivity: url" + url);
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}

		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LOGGER.d(TAG, "startActivity:", e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_layout);
		initView();
		loadUrlFromIntent();
	}
	
	private void initView(){
		mTitleLeftBtn = (ImageButton) findViewById(R.id.title_left_btn);
		mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				WmdaAgent.onViewClick(view);
				onBack();
			}});
		mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);
		mLoadingView.setOnButClickListener(null);
		mLoginWebView = (LoginWebView) findViewById(R.id.common_webview);
		mLoginWebView.setRequestLoadingView(mLoadingView);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mWebErrorLayout = (RelativeLayout) findViewById(R.id.webview_error_layout);
		mWebErrorBtn = (Button) findViewById(R.id.refresh_btn);
		// Retries the URL saved by loadUrlFromIntent. After a successful load, dispatchFinish
		// hides the error panel and shows the web view again.
		mWebErrorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WmdaAgent.onViewClick(v);
				// 重新加载
				loadUrl(mUrl);
			}
		});
		mLoginWebView.requestFocus();
		mLoginWebView.setFocusableInTouchMode(true);
		mLoginWebView.setFocusable(true);
		mLoginWebView.setWebCallback(this);
	}
	
	private void loadUrlFromIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			String url = intent.getStringExtra(EXTRA_URL);
			if (!TextUtils.isEmpty(url)) {
				mUrl = url;
				loadUrl(url);
			} else {
				finish();
			}

		} else {
			finish();
		}

	}
	
	@Override
	public void onBackPressed() {
		// onBack has already called finish when it returns true, so super only runs then. A false
		// result means the web view went back a page and the press is consumed.
		if(onBack()){
			super.onBackPressed();
		}
	}

	
	/**
	 * Returns true when it closed the activity and false when it only stepped back in the web
	 * history. The title-bar button ignores the result.
	 */
	private boolean onBack(){
		if (mLoginWebView.canGoBack()) {
			mLoginWebView.goBack();
			return false;
		} else {
			finish();
			return true;
		}
	}
	/**
	 * Runs on the main thread (WebView calls must) and is skipped once the activity is finishing. With no network,
	 * the error layout is shown instead of starting a load.
	 */
	private void loadUrl(final String url) {
		TaskExecutor.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}

				if (NetworkUtil.isNetworkAvailable()) {
					mLoginWebView.loadUrl(url);
				} else {
					mWebErrorLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * 处理加载的出错回调
	 */
	@Override
	public void dispatchError() {
		if (isFinishing()) {
			return;
		}
		// Only the offline case shows the error panel here, and the web view is left visible.
		// dispatchFinish is the callback that also hides the web view.
		if (!NetworkUtil.isNetworkAvailable()) {
			mWebErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 处理加载结束事件
	 */
	@Override
	public void dispatchFinish(boolean hasError) {
		if (isFinishing()) {
			return;
		}
		// An error flag or a lost connection counts as a failed load, and the error panel replaces
		// the page. Otherwise the panel is hidden, which is how a successful refresh clears it.
		if (hasError || !NetworkUtil.isNetworkAvailable()) {
			if (mWebErrorLayout != null) {
				mWebErrorLayout.setVisibility(View.VISIBLE);
			}
			if (mLoginWebView != null) {
				mLoginWebView.setVisibility(View.GONE);
			}

		} else {
			if (mWebErrorLayout != null) {
				mWebErrorLayout.setVisibility(View.GONE);
			}
			if (mLoginWebView != null) {
				mLoginWebView.setVisibility(View.VISIBLE);
			}
		}

		String title = null;
		if (mLoginWebView != null) {
			title = mLoginWebView.getTitle();
		}
		if (!TextUtils.isEmpty(title)) {
			showTitle(title);
		}

	}

	/**
	 * 显示标题
	 * 
	 * @param title
	 *            标题
	 */
	private void showTitle(String title) {
		mTitleText.setText(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is detached from its parent before destroy. The field is then nulled so the
		// null checks in dispatchFinish skip it afterwards.
		if (mLoginWebView != null) {
			((ViewGroup) mLoginWebView.getParent()).removeView(mLoginWebView);
			mLoginWebView.destroy();
			mLoginWebView = null;
		}
		
	}
}
