/*
 * Asks the login SDK to refresh the user's info and tells the web page the outcome through its JS
 * callback. updateUserInfo saves the web view and request bean in fields, registers mLoginCallback
 * and starts the request. When the fetch finishes, the callback reports success only if the SDK
 * returned user info, then unregisters itself. A new call made before the result arrives replaces
 * the fields, so the reply goes to the newer callback.
 */
package com.dortefen.hybrid.action;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonUpdateUserInfoBean;
import com.dortefen.hybrid.parse.UpdateUserInfoParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * 调用登陆SDK刷新用户信息接口
 * 返回结果： 0： 成功   1失败
 */
public class UpdateUserInfoAction extends WebActionHandler {
    private WubaWebView webView;
    private CommonUpdateUserInfoBean userInfoBean;
    private Fragment mFragment;

    public UpdateUserInfoAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        // Read once at construction; each update uses this fragment's activity to get the
        // application context.
        mFragment = fragment();
    }

    @Override
    public Class getActionParserClass(String action) {
        return UpdateUserInfoParser.class;
    }

    public void updateUserInfo(CommonUpdateUserInfoBean commonUpdateUserInfoBean, WubaWebView wubaWebView,
                               WubaWebView.WebPageLoadCallback callback) throws Exception {
        this.webView = wubaWebView;
        this.userInfoBean = commonUpdateUserInfoBean;
        // Registered before the request starts, so the finished event has a receiver.
        LoginClient.register(mLoginCallback);
        LoginClient.requestUserInfo(mFragment.getActivity().getApplicationContext());
    }

    private LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onFetchUserInfoFinished(boolean success, String errorMsg, @Nullable LoginSDKBean loginSDKBean) {
            super.onFetchUserInfoFinished(success, errorMsg, loginSDKBean);
            // If the request bean, the web view or the page is gone, nothing is sent and the
            // callback is removed.
            if (userInfoBean == null || webView == null || webView.isRecycled()) {
                LoginClient.unregister(this);
                return;
            }
            // A success flag with null user info still counts as a failure.
            if (success && loginSDKBean != null) {
                notifyUserInfoResult(true);
            } else {
                notifyUserInfoResult(false);
            }
            LoginClient.unregister(this);
        }
    };

    private void notifyUserInfoResult(boolean success){
        if(webView == null || userInfoBean == null){
            return;
        }
        if(success){
            webView.loadDirect("javascript:" + userInfoBean.callback + "(0)");
        } else {
            webView.loadDirect("javascript:" + userInfoBean.callback + "(1)");
        }

    }

    @Override
    public void onDestroy() {
        // Drops the callback if the page closes before the fetch finishes.
        LoginClient.unregister(mLoginCallback);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        updateUserInfo((CommonUpdateUserInfoBean) action, webView, callback);
    }
}
