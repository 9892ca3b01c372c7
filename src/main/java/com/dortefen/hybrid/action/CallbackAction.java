/*
 * Answers a web page's request for the host page's type by calling a JavaScript function the page
 * names. The dispatcher has PageTypeParser turn the request into a CommonCallbackBean, and
 * dealActionInUIThread passes it to sendCallback. sendCallback reads the type from the host and
 * loads a javascript: URL into the web view.
 */
package com.dortefen.hybrid.action;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.ActionDispatcher;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonCallbackBean;
import com.dortefen.hybrid.parse.PageTypeParser;

/**
 * 主动告知web自己的类型
 **/

public class CallbackAction extends WebActionHandler {

    /**
     * The same host the superclass receives, kept here to read the page type.
     */
    private HybridPageHost mDelegate;

    public CallbackAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        this.mDelegate = hybridPageHost;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        CommonCallbackBean commonCallbackBean = (CommonCallbackBean) actionBean;
        sendCallback(commonCallbackBean, webView, callback);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return PageTypeParser.class;
    }

    /**
     * 主动告知发布类型
     */
    public void sendCallback(CommonCallbackBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        String pageType = mDelegate.getPageType();
        // A request whose callback name fails the dispatcher's check gets no reply at all.
        if (!ActionDispatcher.isCallbackName(bean.getCallback())) {
            return;
        }
        // For callback onType and page type x this loads javascript:onType('x').
        webView.loadDirect(String.format("javascript:%s('%s')", bean.getCallback(), pageType));
    }
}
