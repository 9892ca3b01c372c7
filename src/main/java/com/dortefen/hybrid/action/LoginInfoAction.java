/*
 * Answers the page's login-state query by checking LoginClient with the web view's own context. It
 * calls the bean's callback with 0 when logged in and 1 when not. No state is kept, so each query
 * reads the current status.
 */
package com.dortefen.hybrid.action;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.LoginInfoBean;
import com.dortefen.frame.parse.parses.LoginInfoParser;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * H5登录态获取
 */
public class LoginInfoAction extends WebActionHandler {

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleLoginInfo((LoginInfoBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    public LoginInfoAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return LoginInfoParser.class;
    }

    /**
     * Needs no fragment. For callback "cb", a logged-out user gets javascript:cb(1).
     */
    public void handleLoginInfo(LoginInfoBean loginBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        if (LoginClient.isLogin(wubaWebView.getContext())) {
            wubaWebView.loadDirect("javascript:" + loginBean.getCallback() + "(0)");
        } else {
            wubaWebView.loadDirect("javascript:" + loginBean.getCallback() + "(1)");
        }
    }
}
