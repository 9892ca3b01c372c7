/*
 * Handles the web page-up action by calling pageUp(true) on the web view that delivered it; only
 * the web view is acted on.
 */
package com.dortefen.frame.parse.actions;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.WebPageUpBean;
import com.dortefen.frame.parse.parses.WebPageUpParser;

/**
 *  webview翻页动作
 */
public class WebPageUpHandler extends ActionDealer {

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView mWebView, WubaWebView.WebPageLoadCallback mWebPageLoadCallback) throws Exception {
        pageUp((WebPageUpBean) actionBean, mWebView, mWebPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        // Every action name maps to the same parser.
        return WebPageUpParser.class;
    }

    /**
     * 向上翻页
     *
     * @param actionBean 网页bean
     * @param webView    webView
     * @param callback   回调
     * @throws Exception 异常
     */
    public void pageUp(WebPageUpBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // The call receives true, and nothing is reported back to the page.
        webView.pageUp(true);
    }
}
