/*
 * Requests WeChat authorization for a logged-in user on behalf of a web page and passes the result
 * back. handleWXAuth returns silently when the user is logged out or the bean is null. Otherwise
 * it stores the bean and web view, registers a receiver for the WeChat-auth result, asks the login
 * module for WeChat auth, and sends an authorization request through the WeChat open SDK. When the
 * result arrives, its "msg" extra is passed to the page's callback.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.WXAuthBean;
import com.dortefen.frame.parse.parses.WXAuthParser;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class WXAuthCtrl extends ActionCtrl<WXAuthBean> {
    private Context mContext;
    private LoginPreferenceUtils.Receiver loginReceiver;
    /**
     * Bean and view of the latest request; the receiver reads these fields, so results go to the
     * most recent caller.
     */
    private WXAuthBean mBean;
    private WubaWebView mWebView;

    public WXAuthCtrl(Context context) {
        this.mContext = context;
    }

    @Override
    public void dealActionInUIThread(WXAuthBean wxAuthBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleWXAuth(wxAuthBean, wubaWebView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return WXAuthParser.class;
    }

    public void handleWXAuth(final WXAuthBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callBack) throws Exception {
        if (!LoginPreferenceUtils.isLogin()) {
            return;
        }
        if (bean == null) return;
        mBean = bean;
        mWebView = webView;
        // The receiver is built once and registered again on every call; destroy unregisters it.
        if (loginReceiver == null) {
            loginReceiver = new LoginPreferenceUtils.Receiver(0) {

                @Override
                public void onWeChatAuthFinishReceived(boolean loginResult, Intent data) {
                    super.onWeChatAuthFinishReceived(loginResult, data);
                    LOGGER.d("WXAuthCtrl", "微信授权回调接收   " + loginResult);
                    if (data != null) {
                        String msg = data.getStringExtra("msg");
                        // msg is placed into the script as-is. With callback "cb", a msg of
                        // {"code":0} loads "javascript:cb({"code":0})", and a missing extra gives
                        // the literal text null.
                        mWebView.loadDirect("javascript:" + mBean.callback + "(" + msg + ")");
                    }
                }
            };
        }
        LOGGER.d("WXAuthCtrl", "微信授权回调注册  " + loginReceiver);
        LoginPreferenceUtils.registerReceiver(loginReceiver);
        LoginPreferenceUtils.requestWeChatAuth();
        startWXAuth();
    }

    private void startWXAuth() {
        LOGGER.d("WXAuthCtrl", "微信授权调起");
        // A new API instance is created and registered with the app key on every call before the
        // request is sent.
        IWXAPI iWxApi = WXAPIFactory.createWXAPI(mContext, WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        iWxApi.registerApp(WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_auth";
        iWxApi.sendReq(req);
    }

    public void destroy() {
        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
        }
    }
}
