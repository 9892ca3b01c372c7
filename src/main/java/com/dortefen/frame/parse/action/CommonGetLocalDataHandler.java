/*
 * Answers a web page's request for locally held data by calling the page's named JavaScript
 * function with a string. buildResult chooses the data by type. For "finger" it returns JSON with
 * a state and a data field, and it fills data from LoginApi only when the current page's host is
 * the passport host or one of its subdomains. For "jumpinfo" it returns the query part of the
 * stored external startup URI. handle escapes that string and loads it as a javascript: URL.
 */
package com.dortefen.frame.parse.action;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.CommonGetLocalDataBean;
import com.dortefen.frame.parse.parses.CommonGetLocalDataParser;
import com.dortefen.walle.ext.login.LoginApi;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonGetLocalDataHandler extends WebActionHandler<CommonGetLocalDataBean> {

    /**
     * Values of the "state" field in the finger reply: 0 when a fingerprint value was obtained, 1
     * when it is empty.
     */
    private static final int STATE_OK = 0;
    private static final int STATE_EMPTY = 1;
    private static final String FINGER_TYPE = "finger";
    private static final String JUMPINFO_TYPE = "jumpinfo";
    private static final String TAG = "j";

    @Override
    public void dealActionInUIThread(CommonGetLocalDataBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    /**
     * Passes a null host to WebActionHandler, for callers that have no HybridPageHost.
     */
    public CommonGetLocalDataHandler() {
        super(null);
    }

    public CommonGetLocalDataHandler(HybridPageHost host) {
        super(host);
    }

    public void handle(CommonGetLocalDataBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        if (actionBean == null) {
            return;
        }
        String result = buildResult(actionBean, wubaWebView);
        LOGGER.d(TAG, "callback = " + result);
        // Order matters: doubling backslashes first keeps the backslash added in front of each
        // quote from being doubled again, so a'b becomes a\'b and not a\\'b.
        if (result != null) {
            // 转义后再放入 JS 单引号字符串
            result = result.replace("\\", "\\\\").replace("'", "\\'");
        }
        // A type that matches neither known value gives "", so the page function receives an empty
        // string.
        wubaWebView.loadDirect("javascript:" + actionBean.getCallback() + "('" + result + "')");
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return CommonGetLocalDataParser.class;
    }

    private String buildResult(CommonGetLocalDataBean actionBean, WubaWebView wubaWebView)
            throws JSONException {
        if (actionBean == null) {
            return "";
        }
        String type = actionBean.getType();
        String result = "";
        if (FINGER_TYPE.equals(type)) {
            // Off the passport host the fingerprint is not read, so the reply is
            // {"state":1,"data":""}.
            if (isPassportUrl(wubaWebView.getCurrentUrl())) {
                result = LoginApi.getFingerPoint();
            }
            JSONObject json = new JSONObject();
            // 判断空，添加state字段
            if (TextUtils.isEmpty(result)) {
                json.put("state", STATE_EMPTY);
            } else {
                json.put("state", STATE_OK);
            }
            json.put("data", result);
            return json.toString();
        } else if (JUMPINFO_TYPE.equals(type)) {
            String startupUri = PublicPreferencesUtils.getExternalStartupUri();
            if (!TextUtils.isEmpty(startupUri)) {
                Uri uri = Uri.parse(startupUri);
                result = uri.getQuery();
            }
        }
        return result;
    }

    private boolean isPassportUrl(String urlStr) {
        LoadUrl url = new LoadUrl(urlStr);

        String host = Uri.parse(urlStr).getHost();
        // Matching the exact host, or a suffix that starts with a dot, accepts subdomains and
        // rejects a host such as xpassport.classifieds.example. A null host, as from a relative
        // URL, returns false.
        if (host != null && (host.equals("passport.classifieds.example")
                || host.endsWith(".passport.classifieds.example"))) {
            return true;
        }
        return false;
    }
}
