/*
 * Handles a retry action by switching the web view to its error view; the bean and load callback
 * are not read.
 */
package com.dortefen.hybrid.action;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.PageRetryBean;
import com.dortefen.hybrid.parse.RetryParser;

public class PageRetryCtrl extends WebActionHandler {


    public PageRetryCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        // The cast relies on RetryParser producing a PageRetryBean.
        PageRetryBean pageRetryBean = (PageRetryBean) bean;
        showPageRetry(pageRetryBean, webView, loadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return RetryParser.class;
    }

    public void showPageRetry(PageRetryBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        // The only effect of the action; nothing is sent back to the page.
        webView.showErrorView();
    }
}
