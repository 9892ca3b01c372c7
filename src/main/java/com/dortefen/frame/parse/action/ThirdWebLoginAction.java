/*
 * Makes sure the user is both logged in and has WeChat bound before a web page continues,
 * answering through the page's JavaScript callback. webLogin replies 0 at once when both
 * conditions already hold. Otherwise it saves the web view and callback name in fields, registers
 * a single long-lived receiver and starts the social bind flow. Any later login or social bind
 * result makes the receiver send the most recently saved page 0 if the user is now logged in, or 1
 * if not.
 */
package com.dortefen.frame.parse.action;

import android.content.Intent;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.ThirdWebLoginBean;
import com.dortefen.frame.parse.parses.ThirdWebLoginParser;
import com.dortefen.walle.ext.login.LoginApi;

public class ThirdWebLoginAction extends ActionDealer {
    
    private MessageBaseFragment fragment;
    
    private LoginApi.LoginReceiver authListener;
    
    /**
     * Overwritten on each pending request and read by the receiver, so the newest request receives
     * the result.
     */
    private WubaWebView currentWebView;
    
    private String currentJsCallback;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        webLogin((ThirdWebLoginBean) actionBean, webView, webPageLoadCallback);
    }
    
    public ThirdWebLoginAction(MessageBaseFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return ThirdWebLoginParser.class;
    }
    
    public void webLogin(ThirdWebLoginBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        
        final String jsCallback = bean.getCallback();
        
        // 是否绑定微信
        boolean isWeChatBound = LoginApi.isWeChatBound();
        // 是否登录
        boolean isLogin = LoginApi.isLogin();
        if (isLogin && isWeChatBound) {
            // 已登录且已绑定微信
            webView.loadDirect("javascript:" + jsCallback + "(" + 0 + ")");
            return;
        }
        
        currentWebView = webView;
        currentJsCallback = jsCallback;
        // Created once and not unregistered after it reports; it stays registered until destroy,
        // so every later result reaches the saved callback.
        if (authListener == null) {
            authListener = new LoginApi.LoginReceiver(270) {
                @Override
                public void onLoginResult(int top, boolean allSuccess, Intent data) {
                    super.onLoginResult(top, allSuccess, data);
                    notifyLoginState();
                }
                
                @Override
                public void onSocialBindResult(boolean result, Intent data) {
                    super.onSocialBindResult(result, data);
                    notifyLoginState();
                }
                
                private void notifyLoginState() {
                    if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        // Reports the current login state rather than the flag passed to the
                        // callback.
                        currentWebView.loadDirect("javascript:" + currentJsCallback + "(" + (LoginApi.isLogin() ? 0 : 1) + ")");
                    }
                }
            };
        }
        LoginApi.registerReceiver(authListener);
        
        // Both branches start the same flow with the same request code.
        if (isLogin) {
            // 已登录但未绑定微信
            LoginApi.startSocialBind(270);
        } else {
            // 未登录
            LoginApi.startSocialBind(270);
        }
        
    }
    
    public void destroy() {
        if (authListener != null) {
            LoginApi.unregisterReceiver(authListener);
        }
        fragment = null;
    }
}
