/*
 * Starts login when the page asks for it and reports the result through the page's JavaScript
 * callback. If the user is already logged in, handleLogin only shows a toast. Otherwise it stores
 * the web view and bean, registers mLoginCallback with LoginClient and launches login, adding an
 * abroad city type when the saved city is abroad. The callback answers the page with 0 for success
 * or 1 for failure, then unregisters itself. onDestroy also unregisters it, so a login that never
 * finishes does not outlive the page.
 */
package com.dortefen.hybrid.action;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.beans.CommonLoginBean;
import com.dortefen.hybrid.parse.LoginParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

public class LoginAction extends ActionDealer {

    /**
     * Its activity and context are read on each call, so the fragment must be attached when
     * handleLogin runs.
     */
    private Fragment mFragment;
    private WubaWebView webView;
    private CommonLoginBean loginBean;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleLogin((CommonLoginBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    public LoginAction(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return LoginParser.class;
    }

    public void handleLogin(CommonLoginBean loginBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        if (LoginClient.isLogin(mFragment.getActivity())) {
            Toast.makeText(mFragment.getContext(), "您已经登录过了", Toast.LENGTH_SHORT).show();
        } else {
            // These fields are stored only on this path, and the callback needs both before it can
            // answer the page.
            webView = wubaWebView;
            this.loginBean = loginBean;
            // Registered before launching, so the callback is in place when login begins.
            LoginClient.register(mLoginCallback);
            if (PublicPreferencesUtils.getCityIsAbroad()) {
                Bundle bundle = new Bundle();
                bundle.putString("city_type", "abroad");
                // The abroad case builds a Request so the city type can travel in its extras.
                Request request = new Request.Builder()
                        .setOperate(1)
                        .setExtra(bundle)
                        .create();
                LoginClient.launch(mFragment.getActivity(), request);
            } else {
                LoginClient.launch(mFragment.getActivity(), 1);
            }

        }
    }

    private LoginCallback mLoginCallback = new SimpleLoginCallback() {

        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean sdkBean) {
            super.onLogin58Finished(success, msg, sdkBean);
            // A recycled web view, or a callback that arrives before handleLogin stored its
            // fields, skips the reply but still unregisters.
            if (loginBean != null && webView != null && !webView.isRecycled()) {
                // Success needs the success flag, a non-null sdkBean and a code other than the
                // excluded one. Any other outcome replies 1.
                if (success && sdkBean != null && sdkBean.getCode() != 101) { // code 101 answers failure, once
                    if (sdkBean.getRequestType() == 1) {
                    }
                    callbackLoginResult(true);
                } else {
                    callbackLoginResult(false);
                }
                LoginClient.unregister(this);
            } else {
                LoginClient.unregister(this);
            }
        }
    };

    /**
     * Loads javascript:<callback>(0) or (1). It does nothing if either stored field is null.
     */
    private void callbackLoginResult(boolean loginSuccess) {
        if (webView != null && loginBean != null) {
            if (loginSuccess) {
                webView.loadDirect("javascript:" + loginBean.getCallback() + "(0)");
            } else {
                webView.loadDirect("javascript:" + loginBean.getCallback() + "(1)");
            }
        }
    }

    /**
     * Removes the registration when the page ends, even if no login result ever arrived.
     */
    public void onDestroy() {
        LoginClient.unregister(mLoginCallback);
    }
}
