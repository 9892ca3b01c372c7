/*
 * Handles a reload action by passing the url the WebView currently reports back to its loadDirect;
 * the parsed bean and the load callback are not used.
 */
package com.dortefen.android.web.parse.action;

import com.dortefen.android.web.parse.beans.PageReloadBean;
import com.dortefen.android.web.parse.parsers.PageReloadParser;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * page reload 协议处理
 */
public class PageReloadActionDealer extends ActionDealer<PageReloadBean> {

    @Override
    public void dealActionInUIThread(PageReloadBean item, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        handlePageReload(item,webView,loadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageReloadParser.class;
    }

    public void handlePageReload(PageReloadBean bean,WubaWebView webView,WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        webView.loadDirect(webView.getUrl());
    }
}
