package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.LoginInfoBean;
import com.dortefen.frame.parse.parses.LoginInfoParser;
import com.dortefen.walle.ext.login.LoginApi;

/**
 * Answers a web page's query about login state by calling a JavaScript function named in the
 * request with a small JSON object. dealActionInUIThread casts the bean and calls sendLoginInfo.
 */
public class LoginInfoAction extends ActionDealer {

    private Context mContext;

    public LoginInfoAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return LoginInfoParser.class;
    }

    public void sendLoginInfo(LoginInfoBean loginInfoBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        boolean islogin = LoginApi.isLogin();
        // For example, when logged in this is {"state":true}. With callback onInfo, the loaded URL
        // is javascript:onInfo({"state":true}). The callback name is inserted unchanged, so it
        // must name a function on the page.
        String loginstate = "{\"state\":" + islogin + "}";
        LOGGER.d("handleLoginInfoActionBean", "javascript:" + loginInfoBean.getCallback() + "(" + loginstate + ")");
        webView.loadDirect("javascript:" + loginInfoBean.getCallback() + "(" + loginstate + ")");
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        sendLoginInfo((LoginInfoBean) actionBean, webView, callback);
    }
}
