/*
 * Calls the load callback's finish hook when the page declares itself finished, optionally after
 * the WebView's loading-hide delay.
 */
package com.dortefen.android.web.parse.action;

import com.dortefen.android.web.parse.beans.PageFinishBean;
import com.dortefen.android.web.parse.parsers.PageFinishParser;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * page finish 协议处理
 */
public class PageFinishActionDealer extends ActionDealer<PageFinishBean> {

    @Override
    public void dealActionInUIThread(PageFinishBean item, WubaWebView webView, final WubaWebView.WebPageLoadCallback loadCallback) throws Exception {

        handlePageFinish(item,webView,loadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageFinishParser.class;
    }

    public void handlePageFinish(PageFinishBean bean,WubaWebView webView,final WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        long hideDelay = webView.getLoadingHideDelayed();
        // A positive delay, for example 300, posts the callback 300 ms later on the WebView, while
        // zero or a negative value calls it at once. Unlike WebPageHandler, this path hides no
        // loading view.
        if (hideDelay > 0) {
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadCallback.onWebPageLoadFinish();
                }
            }, hideDelay);
        } else {
            loadCallback.onWebPageLoadFinish();
        }
    }
}
