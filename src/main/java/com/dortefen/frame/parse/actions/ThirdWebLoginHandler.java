/*
 * Bridges a web page's third-party login request to LoginClient and reports the outcome by running
 * a JavaScript function named in the request. dealActionInUIThread hands the parsed bean to login,
 * which stores the bean and web view in fields that the callback also reads. A user who is already
 * signed in only gets a bind-status reply; otherwise a listener is registered and the login screen
 * is launched. The listener later maps the result to a numeric status, calls the page and
 * unregisters itself, and release removes it when the handler is discarded.
 */
package com.dortefen.frame.parse.actions;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ThirdWebLoginBean;
import com.dortefen.frame.parse.parses.ThirdWebLoginParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * Description: 第三方登录的Action
 *
 */
public class ThirdWebLoginHandler extends ActionDealer {

    /**
     * Host fragment from the constructor; it supplies the activity for the login check and launch,
     * and the context for the bind queries.
     */
    private Fragment mFragment;

    // 登陆成功
    private static int LOGIN_SUCCESS = 0;
    // 登陆失败
    private static int ERROR_LOGIN_FAILED = 1;
    // 已经被绑定
    private static int ERROR_ALREADY_BOUND = 2;
    // 没有安装相关软件
    private static int ERROR_NOT_INSTALLED = 4;

    // 登陆类型的判定，字符串
    // qq登录类型
    private static String QQ_TYPE = "QQ";
    // 微信的登录类型
    private static String WEIXIN_TYPE = "WEIXIN";
    // 新浪的登录类型
    private static String SINA_TYPE = "SINA";

    // 当前的登录Bean
    private ThirdWebLoginBean loginBean;

    // 当前的webView
    private WubaWebView webView;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView mWebView, WubaWebView.WebPageLoadCallback mWebPageLoadCallback) throws Exception {
        // The cast relies on getActionParserClass always naming ThirdWebLoginParser for this
        // handler.
        login((ThirdWebLoginBean) actionBean, mWebView, mWebPageLoadCallback);
    }

    public ThirdWebLoginHandler(CommonWebFragment mFragment) {
        this.mFragment = mFragment;
    }

    //region 登录回调
    private LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLogin58Finished(boolean isSuccess, String errorMsg, @Nullable LoginSDKBean user58BaseInfo) {
            super.onLogin58Finished(isSuccess, errorMsg, user58BaseInfo);
            // With the bean or view gone, or the view recycled, nothing can receive the result, so
            // it is dropped and the listener removed so it cannot fire again.
            if (loginBean == null || webView == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }

            if (isSuccess && user58BaseInfo != null) {
                callbackResult(LOGIN_SUCCESS);
            } else if (errorMsg.contains("未安装")) {
                callbackResult(ERROR_NOT_INSTALLED);
            } else { // 登陆错误
                callbackResult(ERROR_LOGIN_FAILED);
            }

            // Code 101 sends status 2 as a second call after the status already sent above, so the
            // page can receive two calls for one login.
            if (user58BaseInfo != null && user58BaseInfo.getCode() == 101) {
                callbackResult(ERROR_ALREADY_BOUND);
            }

            LoginClient.unregister(this);
        }
    };
    //endregion

    @Override
    public Class getActionParserClass(String action) {
        return ThirdWebLoginParser.class;
    }

    /**
     * 开启登陆的界面
     *
     * @param loginBean           网页bean
     * @param webView             webView
     * @param webPageLoadCallback 回调
     * @throws Exception 异常
     */
    public void login(ThirdWebLoginBean loginBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        // Both fields must be set first, because sendBindStatus, launchLogin and the callback all
        // read them.
        this.loginBean = loginBean;
        this.webView = webView;

        // 已经登陆则只回调绑定状态
        if (LoginClient.isLogin(mFragment.getActivity())) {
            sendBindStatus();
            return;
        }

        // The listener is registered before launching so that the result of the login screen
        // reaches mLoginCallback.
        LoginClient.register(mLoginCallback);// 监听登陆事件

        // 跳转到登陆界面
        launchLogin();

    }

    /**
     * 绑定状态回调web界面
     */
    private void sendBindStatus() {
        if (loginBean == null) {
            return;
        }

        // Starts at true, so SINA and any other type report 1. For QQ or WEIXIN the value is true
        // only when that account is not bound yet: a bound QQ account makes isQQBound true, and
        // the page receives 0.
        boolean bindStatus = true;
        if (QQ_TYPE.equals(loginBean.getType())) {
            bindStatus = !LoginClient.isQQBound(mFragment.getContext());
        } else if (WEIXIN_TYPE.equals(loginBean.getType())) {
            bindStatus = !LoginClient.isWeChatBound(mFragment.getContext());
        } else if (SINA_TYPE.equals(loginBean.getType())) {
            // 新浪的绑定状态不做判断
        }

        webView.loadDirect("javascript:" + loginBean.getCallback() + "(" + (bindStatus ? 1 : 0) + ")");
    }

    /**
     * 根据登陆类型 启动登陆界面
     */
    private void launchLogin() {
        if (loginBean == null) {
            return;
        }

        // LoginClient的登陆类型编号
        int loginType = 25;
        // The LoginClient type code starts at 25 and becomes 24 for QQ or 11 for WEIXIN; SINA and
        // unknown types keep 25.
        if (QQ_TYPE.equals(loginBean.getType())) {// QQ
            loginType = 24;
        } else if (WEIXIN_TYPE.equals(loginBean.getType())) {
            loginType = 11;
        }

        LoginClient.launch(mFragment.getActivity(), loginType);
    }

    /**
     * 回调给web端 更新界面
     *
     * @param status 登陆结果
     */
    private void callbackResult(int status) {
        if (webView == null || loginBean == null) {
            return;
        }

        // With callback name "onLogin" and status 4, the page runs "javascript:onLogin(4)".
        webView.loadDirect("javascript:" + loginBean.getCallback() + "(" + status + ")");
    }

    public void release() {
        // Covers the case where the handler is discarded before any login result arrives.
        LoginClient.unregister(mLoginCallback);
    }
}
