/*
 * Starts binding a phone, QQ, WeChat or Sina account at a web page's request and reports the
 * outcome back to the page. handleThirdBind first drops any receiver left from an earlier request,
 * then registers a new one for login, bind and WeChat-bind results, and only then starts the bind
 * that the bean's type selects. When a result arrives, the receiver calls the page's JavaScript
 * callback unless the fragment's activity is gone, and then unregisters itself. destroy
 * unregisters a pending receiver and drops the fragment.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Intent;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.ThirdBindBean;
import com.dortefen.frame.parse.parses.ThirdBindParser;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class ThirdBindCtrl extends ActionCtrl<ThirdBindBean> {

    /**
     * Receiver for the request in progress; at most one is registered, because each new request
     * unregisters the one before it.
     */
    private LoginPreferenceUtils.Receiver loginReceiver;
    private static final String WECHAT = "WEIXIN";
    private static final String QQ = "QQ";
    private static final String PHONE = "PHONE";
    private static final String SINA = "SINA";
    private MessageBaseFragment messageFragment;

    public ThirdBindCtrl(MessageBaseFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void dealActionInUIThread(ThirdBindBean thirdBindBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleThirdBind(thirdBindBean, wubaWebView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdBindParser.class;
    }

    public void handleThirdBind(ThirdBindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callBack) throws Exception {
        String action = bean.getType();
        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (loginReceiver == null) {
            loginReceiver = new LoginPreferenceUtils.Receiver(259) {
                @Override
                public void onLoginFinishReceived(int requestCode, boolean loginResult, Intent data) {
                    super.onLoginFinishReceived(requestCode, loginResult, data);
                    notifyCallback(loginResult);
                }

                @Override
                public void onBindFinishReceived(boolean loginResult, Intent data) {
                    super.onBindFinishReceived(loginResult, data);
                    notifyCallback(loginResult);
                }

                @Override
                public void onWeChatBindFinishReceived(boolean loginResult, Intent data) {
                    super.onWeChatBindFinishReceived(loginResult, data);
                    notifyCallback(loginResult);
                }

                // Example: with callback "onBind", a successful bind loads "javascript:onBind(0)"
                // and a failed one loads "javascript:onBind(1)".
                private void notifyCallback(boolean loginResult) {
                    try {
                        if (messageFragment == null || messageFragment.getActivity() == null || messageFragment.getActivity().isFinishing()) {
                            return;
                        }
                        String key = bean.getCallback();
                        webView.loadDirect("javascript:" + key + "(" + (loginResult ? 0 : 1) + ")");
                    } finally {
                        // The finally block unregisters the receiver even when the page is not
                        // notified, so each request delivers a result at most once.
                        LoginPreferenceUtils.unregisterReceiver(loginReceiver);
                        loginReceiver = null;
                    }
                }
            };
        }
        // The receiver is registered before the bind starts, so it is already listening when the
        // result is broadcast.
        LoginPreferenceUtils.registerReceiver(loginReceiver);
        if (action.equals(PHONE)) {
            LoginPreferenceUtils.bindPhone();
        } else if (action.equals(QQ)) {
            LoginPreferenceUtils.bindQQ();
        } else if (action.equals(WECHAT)) {
            LoginPreferenceUtils.bindWeChat();
        } else {
            LoginPreferenceUtils.bindSina();
        }
    }

    public void destroy() {
        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
        }
        messageFragment = null;
    }

}
