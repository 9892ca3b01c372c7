/*
 * Starts a login-SDK flow that binds a social account at a web page's request and tells the page's
 * JavaScript callback whether the binding succeeded. handleWxForceBind registers the loginCallback
 * field, stores the bean and WebView, and launches the flow. onSocialAccountBound sends 0 for
 * success or 1 for failure and then unregisters the callback; onDestroy unregisters it too.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.town.supportor.hybrid.beans.WXForceBindBean;
import com.dortefen.town.supportor.hybrid.parser.WXForceBindParser;

/**
 * 微信强制绑定接口
 */

public class WxForceBindCtrl extends WebActionHandler {
    private WXForceBindBean forceBindBean;
    private WubaWebView webView;

    public WxForceBindCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String s) {
        return WXForceBindParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        WXForceBindBean bean = (WXForceBindBean) actionBean;
        handleWxForceBind(bean, wubaWebView, webPageLoadCallback);
    }

    public void handleWxForceBind(WXForceBindBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        LoginClient.unregister(loginCallback);
        LoginClient.register(loginCallback);
        webView = wubaWebView;
        forceBindBean = actionBean;
        // The callback is already registered here, so returning early for a null bean, an empty
        // callback name or a missing context still leaves it registered.
        if (forceBindBean == null || TextUtils.isEmpty(forceBindBean.getCallback())) {
            return;
        }
        if (wubaWebView.getContext() == null) {
            return;
        }

        LoginClient.launch(wubaWebView.getContext(), 10);
    }

    private LoginCallback loginCallback = new SimpleLoginCallback() {
        @Override
        public void onSocialAccountBound(boolean result, String msg) {
            super.onSocialAccountBound(result, msg);
            // The message from the login SDK is not forwarded; the page sees only the code, so a
            // failed bind calls its callback with 1.
            String code = result ? "0" : "1";
            if (forceBindBean != null) {
                webView.loadDirect("javascript:" + forceBindBean.getCallback() + "(" + code + ")");
            }
            LoginClient.unregister(loginCallback);
        }

    };

    @Override
    public void onDestroy() {
        LoginClient.unregister(loginCallback);
    }
}
