/*
 * Handles a retry action by asking the WebView to show its error view; the parsed bean and the
 * load callback are ignored.
 */
package com.dortefen.android.web.parse.action;

import com.dortefen.android.web.parse.beans.PageRetryBean;
import com.dortefen.android.web.parse.parsers.PageRetryParser;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * page retry 协议处理
 */
public class PageRetryActionDealer extends ActionDealer<PageRetryBean> {

    @Override
    public void dealActionInUIThread(PageRetryBean item, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        handlePageRetry(item,webView,loadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageRetryParser.class;
    }

    public void handlePageRetry(PageRetryBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        webView.showErrorView();
    }

}
