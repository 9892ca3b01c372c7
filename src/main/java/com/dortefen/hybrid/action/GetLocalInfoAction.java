/*
 * Answers a web page's request for local app info by reading the web view's local info map and
 * sending either the whole map as JSON or one value to the page's JS callback. The reply is sent
 * from dealActionBeforeDistrubute, while the UI thread step does nothing; a request without a
 * callback name gets no reply.
 */
package com.dortefen.hybrid.action;

import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.hybrid.beans.GetCookieBean;
import com.dortefen.hybrid.parse.GetUserInfoParser;

import java.util.Map;

import org.json.my.JSONObject;

/**
 * 返回app信息
 */
public class GetLocalInfoAction extends WebActionHandler {
    private static final String LOGTAG = LogUtil.makeLogTag(GetLocalInfoAction.class);

    public GetLocalInfoAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public void dealActionBeforeDistrubute(ActionBean action, WubaWebView webView) throws Exception {
        sendLocalInfo((GetCookieBean) action, webView);
    }

    public void sendLocalInfo(GetCookieBean getCookieBean, WubaWebView webView) throws Exception {
        // Runs the base handling first, before the reply is built.
        super.dealActionBeforeDistrubute(getCookieBean, webView);
        String key = getCookieBean.getKey();
        String callback = getCookieBean.getCallback();
        if (TextUtils.isEmpty(callback)) {
            LOGGER.d(LOGTAG, "callback is null");
            return;
        }
        Map<String, String> map = webView.getLocalInfo();
        // An empty key asks for everything: a map holding a=1 and b=2 is sent as one JSON object
        // string.
        if (TextUtils.isEmpty(key)) {
            String allInfo = JSONObject.valueToString(map);
            webView.callbackJsWithResult(allInfo, callback);
        } else {
            String result;
            if (map.containsKey(key)) {
                result = map.get(key);
                // A key mapped to null or to an empty value is answered with an empty string, the
                // same as a missing key, so in this branch the page always gets a string.
                result = TextUtils.isEmpty(result) ? "" : result;
                webView.callbackJsWithResult(result, callback);
            } else {
                webView.callbackJsWithResult("", callback);
            }
        }
    }

    @Override
    public Class getActionParserClass(String s) {
        return GetUserInfoParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        dealInUIThread((GetCookieBean) action, webView, callback);
    }

    public void dealInUIThread(GetCookieBean getCookieBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        //do nothing
    }

}
