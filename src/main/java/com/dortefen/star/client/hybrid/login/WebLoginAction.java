/*
 * Handles a web page's login request. It opens the login entry through the router, then watches
 * the app-wide login state LiveData for the hosting activity. On the first login event it stops
 * watching and calls the page's JavaScript callback with 0 for a successful login or 1 otherwise.
 * webView and loginBean hold the latest request until that callback runs.
 */
package com.dortefen.star.client.hybrid.login;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dortefen.ApplicationHolder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.star.client.AppViewModelUtilsKt;
import com.dortefen.star.client.hybrid.beans.WebLoginBean;
import com.dortefen.town.login.event.LoginEvent;
import com.dortefen.town.login.model.LoginViewModel;
import com.dortefen.town.supportor.NonStickyLiveData;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.wbrouter.core.WBRouter;

/**
 * @Description: js接口登录页面
 */
public class WebLoginAction extends WebActionHandler {


    private WebLoginBean loginBean;
    private WubaWebView webView;

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallback pageCallback) throws Exception {
        // The cast relies on the parser class returned by getActionParserClass producing a
        // WebLoginBean.
        doLogin((WebLoginBean) action, webView, pageCallback);
    }

    public WebLoginAction(HybridPageHost pageHost) {
        super(pageHost);
    }

    @Override
    public Class getActionParserClass(String type) {
        return com.dortefen.star.client.hybrid.login2.WebLoginHandler.class;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }

    public void doLogin(final WebLoginBean loginBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageCallback) throws Exception {
        final Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // Without an attached fragment and activity, nothing is opened and the page never gets a
        // callback.
        if (activity == null) {
            return;
        }
        // A second request before the first completes replaces these, so the callback goes to the
        // newer page and callback name.
        this.webView = webView;
        this.loginBean = loginBean;
        final FragmentActivity finalActivity = activity;
        WBRouter.navigation(activity, JumpMiddleActivity.createJumpEntity(loginBean.getFromsource()).toJumpUri());
        // When no application is held, the login page still opens but no result reaches the page.
        if (ApplicationHolder.getApplication() != null) {
            final NonStickyLiveData loginStateLiveData = AppViewModelUtilsKt.appViewModelProvider().get(LoginViewModel.class)
                    .getLoginStateLiveData();
            // The observer is tied to the activity's lifecycle and is dropped if the activity is
            // destroyed before any event arrives.
            loginStateLiveData.observe((LifecycleOwner) finalActivity, new Observer() {
                @Override
                public void onChanged(Object o) {
                    onLoginEvent((LoginEvent) o);
                }

                public void onLoginEvent(LoginEvent t) {
                    // Removed on the first event, so one login flow triggers one callback.
                    loginStateLiveData.removeObserver(this);
                    // loginStates equal to 1 counts as logged in. With callback "onLogin", the
                    // page receives javascript:onLogin(0) on success and javascript:onLogin(1)
                    // otherwise.
                    notifyLoginResult(1 == t.loginStates);
                }
            });
        }
    }

    private void notifyLoginResult(boolean isLogin) {
        if (webView != null && loginBean != null) {
            if (isLogin) {
                webView.loadDirect("javascript:" + loginBean.getCallback() + "(0)");
            } else {
                webView.loadDirect("javascript:" + loginBean.getCallback() + "(1)");
            }
        }
    }
}
