/*
 * Contract for the web view's loading layer. It covers loading a URL plainly, with a cache flag,
 * with headers or internally, and reload, stop and history control. It also covers clearing
 * cookies and cache, and registering a JavaScript bridge under a default or given name. It also
 * takes the progress and error views shown while loading, an event listener, a page-load callback,
 * a request timeout, a loading-hide delay, UrlFormatter browse and slide modes, paging calls and
 * view teardown.
 */
package com.dortefen.android.web.webview.internal;

import com.dortefen.android.web.webview.WebSettingsConfigurator;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WebViewEventListener;

public interface IWebViewLoad {

    void reload();

    void clearCookies();

    void setUrl(String url);

    void loadUrlWithCache(String url, boolean useCache);

    void loadUrl(String url);

    void loadUrlWithHeaders(String url, boolean isXmlHttpRequest);

    void setWubaWebViewClient(WebViewEventListener client);

    void loadUrlInternal(String url);

    void setLoadingViews(WebProgressView progressView, WebErrorView errorView);

    String getUrl();

    void setBrowseMode(UrlFormatter.BROWSE_MODE mode);

    void setWebLoadPageListener(WubaWebView.WebPageLoadCallback listener);

    void stopLoading();

    void setRequestTimeoutMs(long timeoutMs);

    int getContentHeight();

    float getScale();

    void setSlideMode(UrlFormatter.SLIDE_MODE mode);

    void setSlideEnabled(boolean enabled);

    void clearCache();

    void goBack();

    void clearHistory();

    boolean isPageLoaded();

    void setLoadingHideDelayed(long delay);

    long getLoadingHideDelayed();

    void setDefaultJavascriptInterfaceName(String defaultJsName);

    void addJavascriptInterface(JsBridge javascriptInterface, String interfaceName);

    WebSettingsConfigurator getWubaWebSetting();

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void destroyView();

    boolean isEnabled();

}
