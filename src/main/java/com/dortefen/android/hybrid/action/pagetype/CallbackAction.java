/*
 * Answers a page-type query from the page: the parsed callback name is checked by ActionDispatcher
 * and then invoked in the WebView with the page type given at construction.
 */
package com.dortefen.android.hybrid.action.pagetype;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.ActionDispatcher;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 功能描述：处理 hybrid_page_type 动作，将当前页面类型传给 H5 指定的回调方法
 */
public class CallbackAction extends WebActionHandler {

    /**
     * Page type sent to the page; the constructor always replaces this default.
     */
    private String callbackName = "common";

    public CallbackAction(String callbackName, HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        this.callbackName = callbackName;
    }


    @Override
    public Class getActionParserClass(String action) {
        return CallbackParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean data, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        sendCallback((CallbackBean) data, view, callback);
    }

    public void sendCallback(CallbackBean data, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        String cb = data.getCallback();
        if (!ActionDispatcher.isCallbackName(cb)) {
            return;
        }
        // With callback onType and callbackName common this loads javascript:onType('common'); a
        // name the dispatcher rejects produces no call.
        view.loadDirect(String.format("javascript:%s('%s')", cb, callbackName));
    }


}
