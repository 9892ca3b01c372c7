/*
 * Logs the user out at the page's request and reports the outcome through the page's callback.
 * handleLogout stores the bean and web view, removes the saved OAuth id, registers mLoginCallback
 * and asks LoginClient to log out. onLogoutFinished then calls the page with 0 for success or 1
 * for failure and unregisters. Both public constructors go through one private constructor: the
 * host form takes its context from the host fragment's activity, and the context form passes a
 * null host.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.LogoutBean;
import com.dortefen.frame.parse.parses.LogoutParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;

public class LogoutAction extends WebActionHandler {

    private Context mContext;
    private LogoutBean logoutBean;
    private WubaWebView webView;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleLogout((LogoutBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    /** Built by the hybrid action map for the page's activity. */
    public LogoutAction(HybridPageHost host) {
        // The host's fragment must be attached here, since its activity becomes mContext for every
        // later logout.
        this(host, host.getFragment().getActivity());
    }

    public LogoutAction(Context context) {
        this(null, context);
    }

    private LogoutAction(HybridPageHost host, Context context) {
        super(host);
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return LogoutParser.class;
    }

    public void handleLogout(LogoutBean logoutBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {

        // Kept in fields because the logout result arrives later, in mLoginCallback.
        this.logoutBean = logoutBean;
        this.webView = wubaWebView;
        // The saved OAuth id is cleared before the logout call, whatever that call's outcome.
        PublicPreferencesUtils.removeOauthId();
        String uid = LoginClient.doGetUserIDOperate(mContext);
        if (TextUtils.isEmpty(uid)) {

        }
        LoginClient.register(mLoginCallback);
        LoginClient.logoutAccount(mContext);
    }


    private LoginCallback mLoginCallback = new SimpleLoginCallback() {

        @Override
        public void onLogoutFinished(boolean success, String msg) {
            super.onLogoutFinished(success, msg);
            // Replies only while the bean is set and the web view is live. Either way the callback
            // unregisters itself, so one registration serves one logout.
            if (logoutBean != null && webView != null && !webView.isRecycled()) {
                callbackLogout(success);
                LoginClient.unregister(this);
            } else {
                LoginClient.unregister(this);
            }
        }
    };

    private void callbackLogout(boolean success) {
        String callback = logoutBean.getCallback();
        // For callback "cb" and a failed logout, this loads javascript:cb(1).
        webView.loadDirect("javascript:" + callback + "(" + (success ? 0 : 1) + ")");
    }


    public void onDestroy() {
        LoginClient.unregister(mLoginCallback);
    }
}
