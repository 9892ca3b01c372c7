/*
 * Makes sure the user is logged in and has WeChat bound, at a web page's request. When both
 * already hold, the page's callback gets 0 at once. Otherwise the callback name and web view are
 * stored and a receiver is registered. Then either the WeChat bind starts, for a logged-in user,
 * or the login flow starts. On a login or WeChat-bind result the receiver reports 0 if the user is
 * now logged in and 1 if not, but only while the fragment's activity is alive.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Intent;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.ThirdWebLoginBean;
import com.dortefen.frame.parse.parses.ThirdWebLoginParser;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class ThirdWebLoginCtrl extends ActionCtrl<ThirdWebLoginBean> {

    private LoginPreferenceUtils.Receiver loginReceiver;
    private MessageBaseFragment messageFragment;
    /**
     * Callback name and web view of the latest request. The receiver reads these fields, not
     * captured values, so a newer request changes where later results go.
     */
    private String loginCallback;
    private WubaWebView loginWebView;

    public ThirdWebLoginCtrl(MessageBaseFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void dealActionInUIThread(ThirdWebLoginBean webLoginBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleWebLogin(webLoginBean, wubaWebView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdWebLoginParser.class;
    }

    public void handleWebLogin(ThirdWebLoginBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callBack) throws Exception {
        final String callback = bean.getCallback();
        boolean isBind = LoginPreferenceUtils.isWeChatBound();
        boolean isLogin = LoginPreferenceUtils.isLogin();
        if (isLogin && isBind) {
            webView.loadDirect("javascript:" + callback + "(0)");
            return;//已绑定微信 返回0
        }
        loginCallback = callback;
        loginWebView = webView;
        // The receiver is created once and reused. It is registered again on each request and does
        // not unregister itself after notifying the page.
        if (loginReceiver == null) {
            loginReceiver = new LoginPreferenceUtils.Receiver(270) {
                @Override
                public void onLoginFinishReceived(int requestCode, boolean isSuccess, Intent data) {
                    super.onLoginFinishReceived(requestCode, isSuccess, data);
                    notifyLoginState();
                }

                @Override
                public void onWeChatBindFinishReceived(boolean isSuccess, Intent data) {
                    super.onWeChatBindFinishReceived(isSuccess, data);
                    notifyLoginState();
                }

                private void notifyLoginState() {//已登录返回0，否则返回1
                    if (messageFragment != null && messageFragment.getActivity() != null && !messageFragment.getActivity().isFinishing()) {
                        // The reply reflects the login state at notify time, not the event's
                        // success flag; for example, a failed WeChat bind for a logged-in user
                        // still reports 0.
                        loginWebView.loadDirect("javascript:" + loginCallback + "(" + (LoginPreferenceUtils.isLogin() ? 0 : 1) + ")");
                    }
                }
            };
        }
        LoginPreferenceUtils.registerReceiver(loginReceiver);
        if (isLogin) {//已登录
            LoginPreferenceUtils.bindWeChat();
        } else {//未登录
            LoginPreferenceUtils.login(270);
        }
    }

    public void destroy() {
        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
        }
        messageFragment = null;
    }
}
