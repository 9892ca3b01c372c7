/*
 * Starts a login-SDK flow for a web page and reports its authorization result to the page's
 * JavaScript callback. handleWxAuth registers the loginCallback field with LoginClient, stores the
 * bean and WebView, and then launches the flow. When LoginClient calls onWXAuthUploaded, the page
 * gets 0 for success or 1 for failure, and the callback unregisters itself. onDestroy also
 * unregisters it.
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
import com.dortefen.town.supportor.hybrid.beans.WXAccessTokenBean;
import com.dortefen.town.supportor.hybrid.parser.WXAccessTokenParser;

/**
 * 校验微信权限/去微信授权页面
 */

public class WxAccessTokenCtrl extends WebActionHandler {
    private WXAccessTokenBean accessTokenBean;
    private WubaWebView webView;

    public WxAccessTokenCtrl(HybridPageHost fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String s) {
        return WXAccessTokenParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        WXAccessTokenBean bean = (WXAccessTokenBean) actionBean;
        handleWxAuth(bean, wubaWebView, webPageLoadCallback);
    }

    public void handleWxAuth(WXAccessTokenBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        // Registration happens before the checks below, so an action that returns early still
        // leaves the callback registered until a result arrives, the next call or onDestroy.
        LoginClient.unregister(loginCallback);
        LoginClient.register(loginCallback);
        webView = wubaWebView;
        accessTokenBean = actionBean;
        if (accessTokenBean == null || TextUtils.isEmpty(accessTokenBean.getCallback())) {
            return;
        }
        if (wubaWebView.getContext() == null) {
            return;
        }

        LoginClient.launch(wubaWebView.getContext(), 43);
    }

    private LoginCallback loginCallback = new SimpleLoginCallback() {
        @Override
        public void onWXAuthUploaded(boolean result, String authCode) {
            super.onWXAuthUploaded(result, authCode);
            String code = result ? "0" : "1";
            // The result goes to whichever bean the latest handleWxAuth stored; the authCode
            // itself is not passed to the page.
            if (accessTokenBean != null) {
                webView.loadDirect("javascript:" + accessTokenBean.getCallback() + "(" + code + ")");
            }
            LoginClient.unregister(loginCallback);
        }
    };

    @Override
    public void onDestroy() {
        LoginClient.unregister(loginCallback);
    }
}
