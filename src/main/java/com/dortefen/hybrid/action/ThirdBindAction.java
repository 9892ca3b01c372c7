/*
 * Binds an account of type PHONE, QQ or WEIXIN to the logged-in user for a web page and answers
 * through the page's JS callback with a status number. bind stores the request bean and web view
 * in fields. It answers 4 when nobody is logged in and 0 when the type is already bound. Otherwise
 * it registers mLoginCallback and launches the login SDK with the matching request code. The
 * callback methods read those fields, answer 0 or 1, and unregister themselves. A later bind call
 * replaces the fields, so a result still pending from an earlier call is answered through the
 * newer page callback.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonThirdBindBean;
import com.dortefen.hybrid.parse.BindAccountParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * bindAccount 第三方绑定
 */
public class ThirdBindAction extends WebActionHandler {
    private static final String TAG = "CommonThirdBindCtrl";

    public static final String BIND_TYPE_QQ = "QQ";
    public static final String BIND_TYPE_PHONE = "PHONE";
    public static final String BIND_TYPE_WEIXIN = "WEIXIN";
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = 1;
    private static final int STATUS_NOT_LOGGED_IN = 4;
    /**
     * Already bound is answered with 0, the same number as a successful bind.
     */
    private static final int STATUS_BOUND = 0;

    private WubaWebView webView;
    private CommonThirdBindBean bindBean;
    private Fragment mFragment;

    public ThirdBindAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        // The fragment is read once here and reused by every bind call.
        mFragment = fragment();
    }

    @Override
    public Class getActionParserClass(String action) {
        return BindAccountParser.class;
    }

    public void bind(CommonThirdBindBean commonThirdBindBean, final WubaWebView wubaWebView,
                     WubaWebView.WebPageLoadCallback callback) throws Exception {
        String type = commonThirdBindBean.getType();
        // An empty type gets no callback at all, only a log line.
        if (TextUtils.isEmpty(type)) {
            LOGGER.e(TAG, "type is null");
            return;
        }

        this.bindBean = commonThirdBindBean;
        this.webView = wubaWebView;

        Activity activity = mFragment.getActivity();
        if (!LoginClient.isLogin(activity)) {
            // With callback name onBind this loads javascript:onBind(4).
            webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_NOT_LOGGED_IN + ")");
            return;
        }
        boolean isBind = false;
        int action = 0;

        // action 为登录 SDK 的绑定请求码
        if (BIND_TYPE_PHONE.equals(type)) {
            isBind = LoginClient.doGetPhoneBindStatOperate(mFragment.getActivity());
            action = 3;
        } else if (BIND_TYPE_QQ.equals(type)) {
            isBind = LoginClient.doGetQQBindStatOperate(mFragment.getActivity());
            action = 9;
        } else if (BIND_TYPE_WEIXIN.equals(type)) {
            isBind = LoginClient.doGetWXBindStatOperate(mFragment.getActivity());
            action = 10;
        } else {
            // Any other type returns silently, with nothing registered and no reply.
            return;
        }

        if (isBind) {
            webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_BOUND + ")");
            return;
        }
        // Registering before the launch means the result of the launched flow finds the callback
        // already in place.
        LoginClient.register(mLoginCallback);
        LoginClient.launch(mFragment.getActivity(), action);
    }

    private LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean success, String errorMsg,
                                      @Nullable LoginSDKBean loginInfo) {
            super.onLogin58Finished(success, errorMsg, loginInfo);
            LOGGER.d(TAG, "onLogin58Finished" + errorMsg);
            // If the page or the request is gone, the callback only unregisters itself and sends
            // nothing.
            if (webView == null || bindBean == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }
            if (success && loginInfo != null) {
            } else {
                // A failed login is answered with 1 and ends the flow; a successful login sends
                // nothing here and stays registered for the bind result.
                webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_FAILURE + ")");
                LoginClient.unregister(this);
            }
        }

        @Override
        public void onBindPhoneFinished(boolean isBoundSuccess, String errorMsg) {
            super.onBindPhoneFinished(isBoundSuccess, errorMsg);
            LOGGER.d(TAG, "onBindPhoneFinished" + errorMsg);
            if (webView == null || bindBean == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }
            if (isBoundSuccess) {
                webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_SUCCESS + ")");
            } else {
                webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_FAILURE + ")");
            }
            // Unregistered after either answer, so one bind request gets one reply.
            LoginClient.unregister(this);
        }

        @Override
        public void onSocialAccountBound(boolean isBoundSuccess, String errorMsg) {
            super.onSocialAccountBound(isBoundSuccess, errorMsg);
            LOGGER.d(TAG, "onSocialAccountBound" + errorMsg);
            if (webView == null || bindBean == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }
            if (webView == null) {
                return;
            }
            // The social bind result maps to 0 on success and 1 on failure, like the phone result.
            if (isBoundSuccess) {
                webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_SUCCESS + ")");
            } else {
                webView.loadDirect("javascript:" + bindBean.getCallback() + "(" + STATUS_FAILURE + ")");
            }
            LoginClient.unregister(this);
        }
    };

    @Override
    public void onDestroy() {
        // Removes the callback if the page is closed while a bind is still pending.
        LoginClient.unregister(mLoginCallback);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        bind((CommonThirdBindBean) action, webView, callback);
    }
}
