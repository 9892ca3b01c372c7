/*
 * Shows or hides the web view's overlay as the page asks, using a clickStatus of "1" to show it
 * and "0" to hide it.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.WebViewTouchBean;
import com.dortefen.frame.parse.parses.WebViewTouchParser;

public class WebViewTouchHandler extends ActionDealer<WebViewTouchBean> {

    @Override
    public void dealActionInUIThread(WebViewTouchBean actionBean,
            WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback)
            throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return WebViewTouchParser.class;
    }

    public void handle(WebViewTouchBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        String clickStatus = actionBean.getClickStatus();
        // Any other value, including null, leaves the overlay as it is.
        if ("0".equals(clickStatus)) {
            wubaWebView.setOverlayVisible(false);
        } else if ("1".equals(clickStatus)) {
            wubaWebView.setOverlayVisible(true);
        }
    }
}
