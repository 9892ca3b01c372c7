/*
 * Starts a phone binding flow for a web page and reports the result through the page's JavaScript
 * callback. handlePhoneLogin creates one login receiver on first use, registers it and starts the
 * binding. The receiver sends 0 on success, 2 if the user cancelled and 1 on other failures, and
 * unregisters itself in the first two cases. destroy unregisters it when the owner is torn down.
 */
package com.dortefen.frame.parse.action;

import android.content.Intent;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.PhoneLoginBean;
import com.dortefen.frame.parse.parses.PhoneLoginParser;
import com.dortefen.walle.ext.login.LoginApi;

public class PhoneLoginAction extends ActionDealer {
    /**
     * Created once and reused, so it keeps the bean and web view captured by the first call, and
     * later calls answer through that first page's callback.
     */
    LoginApi.LoginReceiver loginListener;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        handlePhoneLogin((PhoneLoginBean)actionBean,webView,pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PhoneLoginParser.class;
    }

    public void handlePhoneLogin(final PhoneLoginBean phoneLoginBean,final WubaWebView webView,WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        if (loginListener == null) {
            loginListener = new LoginApi.LoginReceiver() {

                @Override
                public void onLoginResult(int resultCode, boolean isSuccess, Intent data) {
                    super.onLoginResult(resultCode, isSuccess, data);
                    if (isSuccess) {
                        webView.loadDirect("javascript:" + phoneLoginBean.getCallback() + "(0)");
                        LoginApi.unregisterReceiver(loginListener);
                    } else {
                        // On failure, data must be non-null, because the extra is read without a
                        // null check.
                        if (data.getBooleanExtra("login_cancelled_by_user", false)) {
                            webView.loadDirect("javascript:" + phoneLoginBean.getCallback() + "(2)");
                            LoginApi.unregisterReceiver(loginListener);
                        } else {
                            // Other failures keep the receiver registered, so a retry within the
                            // same flow still reports back.
                            webView.loadDirect("javascript:" + phoneLoginBean.getCallback() + "(1)");
                        }
                    }
                }
            };
        }
        // The receiver is registered on every call, including when it already exists.
        LoginApi.registerReceiver(loginListener);
        LoginApi.startPhoneBind(0);
    }

    public void destroy() {
        LoginApi.unregisterReceiver(loginListener);
    }
}
