/*
 * Handles a web page's login action. The action arrives as a WebLoginBean, and the handler opens a
 * login jump through the router. It then listens once on the app-wide login-state LiveData and
 * calls the page's named JavaScript callback with 0 when the event code is 1, or 1 otherwise. The
 * bean and web view are kept in fields between the jump and the event so that invokeJsCallback can
 * reach them.
 */
package com.dortefen.star.client.hybrid.ctrls;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dortefen.ApplicationHolder;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.star.client.AppViewModelUtilsKt;
import com.dortefen.star.client.hybrid.beans.WebLoginBean;
import com.dortefen.star.client.hybrid.parsers.WebLoginParser;
import com.dortefen.town.login.event.LoginEvent;
import com.dortefen.town.login.model.LoginViewModel;
import com.dortefen.town.supportor.NonStickyLiveData;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.wbrouter.core.WBRouter;

public class WebLoginCtrl extends RegisteredActionCtrl {

    private WebLoginBean loginBean;
    private WubaWebView webView;

    public WebLoginCtrl(CommonWebDelegate parentPresenter) {
        super(parentPresenter);
    }

    @Override
    public Class getActionParserClass(String s) {
        // The same parser is returned whatever action name is given.
        return WebLoginParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, final WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallBack) throws Exception {
        // The cast relies on getActionParserClass producing WebLoginBean for this action.
        WebLoginBean webLoginBean = (WebLoginBean) action;
        handleLogin(webLoginBean, webView, pageLoadCallBack);
    }

    public void handleLogin(WebLoginBean loginBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallBack) throws Exception {

        // 使用helper加载activity，为了支持fragment中调用
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // Without a host fragment or its activity, no jump is made and the page never gets a
        // callback.
        if (activity == null) {
            return;
        }

        // A later login action overwrites these fields, so a pending observer would answer the
        // newer page callback.
        this.webView = webView;
        this.loginBean = loginBean;

        WBRouter.navigation(activity, JumpMiddleActivity.createJumpEntity(loginBean.getFromsource()).toJumpUri());

        // When no application is held, the jump still happens but nothing observes the result, so
        // the page is never called back.
        if (ApplicationHolder.getApplication() != null) {
            final NonStickyLiveData<LoginEvent> loginEventLiveData =
                    AppViewModelUtilsKt.appViewModelProvider()
                            .get(LoginViewModel.class)
                            .getLoginStateLiveData();

            // The observer is bound to the activity lifecycle, so LiveData drops it if the
            // activity is destroyed before any login event arrives.
            loginEventLiveData.observe(
                    ((LifecycleOwner) activity),
                    new Observer() {
                        @Override
                        public void onChanged(Object obj) {
                            handleLoginEvent(((LoginEvent) obj));
                        }

                        public void handleLoginEvent(LoginEvent loginEvent) {
                            // Removing itself first makes the observer one-shot: only the first
                            // event after the jump reaches the page.
                            loginEventLiveData.removeObserver(this);
                            invokeJsCallback(1 == loginEvent.code);
                        }
                    });
        }
    }

    private void invokeJsCallback(boolean loginResult) {
        if (webView != null && loginBean != null) {
            if (loginResult) {
                // A callback named onLogin becomes the URL "javascript:onLogin(0)" for success,
                // and the same call with (1) for failure.
                webView.directLoadUrl("javascript:" + loginBean.getCallback() + "(0)");
            } else {
                webView.directLoadUrl("javascript:" + loginBean.getCallback() + "(1)");
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent, WubaWebView webView) {
        // here do nothing
        return false;
    }
}
