/*
 * Handles a web page's request to bind a phone number or social account and reports the outcome
 * back to the page. dealActionInUIThread casts the parsed bean and hands it to bind. bind installs
 * a fresh login receiver, registers it and then starts the flow chosen by the bean's type. When
 * the login module reports a result, the receiver calls the page's JavaScript callback with 0 on
 * success or 1 on failure and then unregisters itself. destroy detaches the receiver and drops the
 * fragment, so later results are not sent to the page.
 */
package com.dortefen.frame.parse.action;

import android.content.Intent;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.ThirdBindBean;
import com.dortefen.frame.parse.parses.ThirdBindParser;
import com.dortefen.walle.ext.login.LoginApi;

public class ThirdBindAction extends ActionDealer {
    
    private static final String PHONE = "PHONE";
    private static final String WECHAT = "WEIXIN";
    private static final String QQ_TYPE = "QQ";
    private static final String SINA_TYPE = "SINA";
    
    /**
     * Receiver for the pending bind request; bind and the receiver itself set it back to null.
     */
    private LoginApi.LoginReceiver authListener;
    private MessageBaseFragment fragment;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        bind((ThirdBindBean) actionBean, webView, webPageLoadCallback);
    }
    
    public ThirdBindAction(MessageBaseFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return ThirdBindParser.class;
    }
    
    public void bind(ThirdBindBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        
        String type = bean.getType();
        
        // A receiver left from an earlier request is removed first, so only the newest request's
        // callback gets a result; the receiver is therefore rebuilt on every call.
        if (authListener != null) {
            LoginApi.unregisterReceiver(authListener);
            authListener = null;
        }
        if (authListener == null) {
            authListener = new LoginApi.LoginReceiver(259) {
                @Override
                public void onLoginResult(int top, boolean success, Intent data) {
                    super.onLoginResult(top, success, data);
                    notifyCallback(success);
                }
                
                @Override
                public void onPhoneBindResult(boolean result, Intent data) {
                    super.onPhoneBindResult(result, data);
                    notifyCallback(result);
                }
                
                @Override
                public void onSocialBindResult(boolean result, Intent data) {
                    super.onSocialBindResult(result, data);
                    notifyCallback(result);
                }
                
                private void notifyCallback(boolean result) {
                    try {
                        // The JavaScript call is skipped when the hosting screen is gone or
                        // closing, but the finally block still unregisters the receiver.
                        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                            return;
                        }
                        String callBack = bean.getCallback();
                        
                        // Example: with callback name onBind, a success loads javascript:onBind(0)
                        // and a failure loads javascript:onBind(1).
                        webView.loadDirect("javascript:" + callBack + "(" + (result ? 0 : 1) + ")");
                    } finally {
                        // 回调后注销监听
                        LoginApi.unregisterReceiver(authListener);
                        authListener = null;
                    }
                }
            };
        }
        LoginApi.registerReceiver(authListener);
        // The receiver is registered before the flow starts so it is in place when the result
        // arrives. Types other than PHONE, QQ and WEIXIN, SINA included, only refresh login state.
        // The type must be non-null, or equals throws.
        if (type.equals(PHONE)) {
            LoginApi.startPhoneBind(259);
        } else if (type.equals(QQ_TYPE)) {
            LoginApi.startQQBind();
        } else if (type.equals(WECHAT)) {
            LoginApi.startSocialBind(259);
        } else {
            LoginApi.refreshLoginState();
        }
    }
    
    public void destroy() {
        if (authListener != null) {
            LoginApi.unregisterReceiver(authListener);
        }
        fragment = null;
    }
}
