/*
 * Returns values from the WebView's local info map to a JS callback: the whole map, a single
 * entry, or an empty string.
 */
package com.dortefen.android.web.parse.action;

import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.beans.GetCookieBean;
import com.dortefen.android.web.parse.parsers.CookieParser;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;

import org.json.JSONObject;

/**
 * cookie 协议处理
 */
public class CookieActionDealer extends ActionDealer<GetCookieBean> {

    private static final String LOGTAG = "com.dortefen.android.web.parse.a.c";

    @Override
    public void dealActionInUIThread(GetCookieBean item, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        // The three-argument handleGetCookie is empty, so only the before-distribution path
        // answers.
        handleGetCookie(item,webView,loadCallback);
    }

    @Override
    public void dealActionBeforeDistrubute(GetCookieBean item, WubaWebView webView) throws Exception {
        handleGetCookie(item, webView);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CookieParser.class;
    }

    public void handleGetCookie(GetCookieBean bean,WubaWebView webView,WubaWebView.WebPageLoadCallback loadCallback) throws Exception {

    }

    public void handleGetCookie(GetCookieBean bean, WubaWebView webView) throws Exception {
        // The base hook is empty.
        super.dealActionBeforeDistrubute(bean,webView);
        final String key = bean.getKey();
        final String callback = bean.getCallback();

        // Without a callback there is nowhere to reply, so the method returns after logging.
        if(TextUtils.isEmpty(callback)){
            Logger.INSTANCE.d(LOGTAG,"callback is null");
            return;
        }

        Map<String, String> map = webView.getLocalInfo();
        final String callbackObj = "";
        // An empty key sends the whole map serialized as a JSON object string.
        if(TextUtils.isEmpty(key)){
            JSONObject mapObj = new JSONObject(map);
            webView.callbackJsWithResult(mapObj.toString(),callback);
            return;
        }

        // A missing key and an empty value both fall through to the empty-string reply: for the
        // map {a=1}, key a yields 1 and key b yields an empty string.
        if(map.containsKey(key)){
            String v = map.get(key);
            if(!TextUtils.isEmpty(v)){
                webView.callbackJsWithResult(v,callback);
                return;
            }
        }
        webView.callbackJsWithResult(callbackObj,callback);
    }
}
