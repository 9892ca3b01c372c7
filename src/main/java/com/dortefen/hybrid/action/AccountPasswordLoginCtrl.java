/*
 * Runs an account-and-password login requested by a web page, then tells the page the outcome by
 * calling the JavaScript function named in the request's callback, with 0 for success and 1 for
 * failure. login keeps the WebView and request bean in fields, registers mLoginCallback and asks
 * LoginClient to start the login. The login result later arrives on mLoginCallback, which reports
 * it through callLoginResult and unregisters itself after one result. onDestroy also unregisters
 * the callback, so a result that comes after the host is destroyed is not delivered here.
 */
package com.dortefen.hybrid.action;

import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.hybrid.beans.CommonAccountPasswordLoginBean;
import com.dortefen.hybrid.parse.AccountPasswordLoginParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * desc:账号密码登录
 */
public class AccountPasswordLoginCtrl extends WebActionHandler {

    /**
     * Holds the request whose callback name receives the result; it is set only once a login is
     * actually attempted.
     */
    private CommonAccountPasswordLoginBean loginBean;
    private WubaWebView webView;

    public AccountPasswordLoginCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        // The cast throws ClassCastException if the action is not a
        // CommonAccountPasswordLoginBean.
        login((CommonAccountPasswordLoginBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return AccountPasswordLoginParser.class;
    }

    public void login(CommonAccountPasswordLoginBean bean, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // Without a host activity nothing happens, and the page gets no callback.
        if (activity == null) return;
        if (LoginClient.isLogin(activity)) {
            // An existing session only shows a toast; the page's callback is never called in this
            // branch.
            Toast.makeText(activity, "您已经登录过了", Toast.LENGTH_SHORT).show();
        } else {
            this.webView = webView;
            loginBean = bean;
            // Registered before the request, so the callback is in place when the login result
            // arrives.
            LoginClient.register(mLoginCallback);
            boolean requested = LoginClient.requestLoginWithAccountPassword(activity, loginBean.username, loginBean.password);
            // If the login could not be started, failure (1) is reported at once and the callback
            // is removed.
            if (!requested) {
                this.webView.loadDirect("javascript:" + loginBean.callback + "(1)");
                LoginClient.unregister(mLoginCallback);
            }
        }
    }

    /**
     * Sends 0 or 1 to the stored callback; it does nothing if no login request has stored a
     * WebView and bean.
     */
    private void callLoginResult(boolean success) {
        if (webView != null && loginBean != null) {
            if (success) {
                webView.loadDirect("javascript:" + loginBean.callback + "(0)");
            } else {
                webView.loadDirect("javascript:" + loginBean.callback + "(1)");
            }
        }
    }

    @Override
    public void onDestroy() {
        LoginClient.unregister(mLoginCallback);
    }

    private LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(success, msg, bean);
            // If no request is stored or the page's WebView is already recycled, the listener only
            // unregisters and sends nothing.
            if (loginBean == null || webView == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }
            // Success needs both the flag and a non-null bean; success with a null bean is
            // reported as failure (1).
            if (success && bean != null) {
                callLoginResult(true);
            } else {
                callLoginResult(false);
            }
            LoginClient.unregister(this);
        }
    };
}
