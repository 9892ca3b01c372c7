/*
 * Declares the operations callers use on a web view wrapper: loading and posting URLs, navigation
 * and paging, scale and content queries, and swapping loading and error views. It also covers the
 * URL formatting modes, JavaScript bridge registration, page-load and event listeners, and the
 * delay before loading is hidden.
 */
package com.dortefen.android.web.webview.internal;

import com.dortefen.android.web.webview.WebSettingsConfigurator;
import com.dortefen.android.web.webview.WebViewEventListener;
import com.dortefen.android.web.webview.WubaWebView;

public interface WebViewController {
	void setScrollbarsEnabled(boolean enabled);
	void loadUrl(String url);
	void postUrl(String url);
	void loadUrlWithOptions(String url, boolean fromSystem);
	void loadUrlSilently(String url, boolean fromSystem);
	void stopLoading();
	void goBack();
	void clearHistory();
	float getScale();
	int getContentHeight();
	String getUrl();

	boolean pageUp(boolean top);
	boolean pageDown(boolean bottom);
	boolean isErrorShowing();
	boolean isLoadingEnabled();
	
	void setLoadingViews(BaseLoadingView loadingView, WebErrorView errorView);
	/**
	 * These take UrlFormatter's enums, whose DISABLE default adds no showpic or pager query
	 * parameter.
	 */
	void setBrowseMode(UrlFormatter.BROWSE_MODE browseMode);
	void setSlideMode(UrlFormatter.SLIDE_MODE slideMode);
	void setWubaWebViewClient(WebViewEventListener wubaWebViewClient);
	void setDefaultJavascriptInterfaceName(String name);
	void addJsBridge(JsBridge jsBridge, String name);
	void setUrl(String url);
	void reload();

	void showErrorPage();
	void hideLoading();
	void setWebLoadPageListener(WubaWebView.WebPageLoadCallback pageLoadCallback);
	
	void setLoadingHideDelayed(long ms);
	long getLoadingHideDelayed();
	WebSettingsConfigurator getWubaWebSetting();
	void resetLoadingState();
	void setRequestTimeoutMs(long timeoutMs);
}
