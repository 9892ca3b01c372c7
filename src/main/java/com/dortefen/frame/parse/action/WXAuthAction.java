/*
 * Starts WeChat authorization for a logged-in user on behalf of a web page and passes the login
 * module's message back to the page. auth exits silently when no user is logged in or the bean is
 * null. Otherwise it replaces any earlier receiver, registers the new one, registers for WeChat
 * authorization and sends the auth request through the WeChat SDK. When an auth result carries
 * data, the receiver calls the page's callback with the message turned into a JavaScript argument.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.WXAuthBean;
import com.dortefen.frame.parse.parses.WXAuthParser;
import com.dortefen.walle.ext.login.LoginApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXAuthAction extends ActionDealer {

    private Context mContext;
    private LoginApi.LoginReceiver authListener;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        auth((WXAuthBean) actionBean, webView, webPageLoadCallback);
    }

    public WXAuthAction(Context context) {
        this.mContext = context;
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return WXAuthParser.class;
    }
    
    public void auth(WXAuthBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        if (!LoginApi.isLogin()) {
            return;
        }
        
        if (bean == null) {
            return;
        }
        
        // Removing the old receiver first means only the newest request's callback is answered;
        // the new receiver is not unregistered after it fires.
        if (authListener != null) {
            LoginApi.unregisterReceiver(authListener);
            authListener = null;
        }
        if (authListener == null) {
            authListener = new LoginApi.LoginReceiver(0) {
                @Override
                public void onAuthResult(boolean result, Intent data) {
                    super.onAuthResult(result, data);
                    LOGGER.d("WXAuthCtrl", "微信授权回调接收   " + result);
                    if (data != null) {
                        String msg = data.getStringExtra("msg");
                        webView.loadDirect("javascript:" + bean.callback + "(" + toJsArgument(msg) + ")");
                    }
                }
            };
        }
        LOGGER.d("WXAuthCtrl", "微信授权回调注册  " + authListener);
        LoginApi.registerReceiver(authListener);
        // 注册微信授权
        LoginApi.registerWxAuth();
        startWeChatAuth();
    }
    
    /**
     * Passes JSON objects, arrays, numbers, booleans and null through as literals and quotes
     * anything else. Example: {"code":1} is emitted unchanged, 42 stays 42, abc becomes "abc" with
     * quotes, and a null message becomes the literal null.
     */
    private static String toJsArgument(String msg) {
        if (msg == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(msg).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean || value == JSONObject.NULL) {
                return value.toString();
            }
        } catch (JSONException e) {
            LOGGER.d("WXAuthCtrl", "微信授权回调消息非JSON");
        }
        return JSONObject.quote(msg);
    }
    
    private void startWeChatAuth() {
        LOGGER.d("WXAuthCtrl", "微信授权调起");
        // The app is registered with the WeChat key before each request; the scope asks for user
        // info and the state wx_auth tags the request.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        api.registerApp(WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_auth";
        api.sendReq(req);
    }
    
    public void destroy() {
        if (authListener != null) {
            LoginApi.unregisterReceiver(authListener);
        }
    }
}
