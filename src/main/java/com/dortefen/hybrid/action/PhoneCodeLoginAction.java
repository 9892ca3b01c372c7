/*
 * Logs the user in with a phone number, verification code and token sent by a web page, then
 * reports the outcome to a JavaScript function the page names. login first checks whether a user
 * is already logged in. If not, it stores the web view and bean in fields, registers
 * mLoginCallback and starts the request. The callback later reads those fields, calls
 * notifyLoginResult and unregisters itself. The page receives 0 for success and 1 for failure.
 */
package com.dortefen.hybrid.action;

import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPhoneCodeLoginBean;
import com.dortefen.hybrid.parse.PhoneCodeLoginParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * Deal H5 phonelogin action.
 */

public class PhoneCodeLoginAction extends WebActionHandler {

    private WubaWebView webView;

    private CommonPhoneCodeLoginBean loginBean;

    private Fragment mFragment;

    /**
     * One listener instance lives as long as the action, so the register and unregister calls in
     * login, in the callback itself and in unregisterLoginCallback all refer to the same object.
     */
    private LoginCallback mLoginCallback = new SimpleLoginCallback(){

        @Override
        public void onLogin58Finished(boolean loginSuccess, String msg, @Nullable LoginSDKBean bean) {
            super.onLogin58Finished(loginSuccess, msg, bean);
            // If the fields were never set or the web view has been recycled, the listener only
            // removes itself and the page is not told.
            if (loginBean == null || webView == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }
            if (loginSuccess && bean != null) {
                notifyLoginResult(true);
            } else {
                notifyLoginResult(false);
            }
            LoginClient.unregister(this);

        }
    };

    /** Built by the hybrid action map for the page's fragment. */
    public PhoneCodeLoginAction(HybridPageHost host) {
        // The fragment is taken from the host once, at construction, and login uses it for the
        // activity and the toast.
        this(host, host.getFragment());
    }

    public PhoneCodeLoginAction(Fragment fragment) {
        this(null, fragment);
    }

    private PhoneCodeLoginAction(HybridPageHost host, Fragment fragment) {
        super(host);
        mFragment = fragment;
    }

    @SuppressWarnings("rawtypes")
    public Class getActionParserClass(String actionType) {
        return PhoneCodeLoginParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        CommonPhoneCodeLoginBean loginBean = (CommonPhoneCodeLoginBean) actionBean;
        login(loginBean, wubaWebView, webPageLoadCallback);
    }

    public void login(CommonPhoneCodeLoginBean bean, WubaWebView webView,
                      WubaWebView.WebPageLoadCallback callback) throws Exception {
        // A user who is already logged in gets a toast, and the page's callback is not called.
        if (LoginClient.isLogin(mFragment.getActivity())) {
            Toast.makeText(mFragment.getContext(), "您已经登录过了", Toast.LENGTH_SHORT).show();
            return;
        }
        this.webView = webView;
        this.loginBean = bean;
        LoginClient.register(mLoginCallback);
        // A false return means the request did not start, so the page gets 1 at once and the
        // listener is removed because no result will follow.
        if (!LoginClient.requestLoginWithPhone(mFragment.getActivity(),
                loginBean.tel, loginBean.verification, loginBean.token)) {
            this.webView.loadDirect("javascript:" + loginBean.callback + "(1)");
            LoginClient.unregister(mLoginCallback);
        }
    }

    private void notifyLoginResult(boolean success) {
        if (webView == null || loginBean == null)
            return;
        if (success) {
            webView.loadDirect("javascript:" + loginBean.callback + "(0)");
        } else {
            webView.loadDirect("javascript:" + loginBean.callback + "(1)");
        }
    }

    /**
     * Lets the owner detach the listener when the page goes away; this class does not override
     * onDestroy.
     */
    public void unregisterLoginCallback() {
        LoginClient.unregister(mLoginCallback);
    }
}
