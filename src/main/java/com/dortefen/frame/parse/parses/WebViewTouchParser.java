/*
 * Parses the webviewTouch payload into a WebViewTouchBean that holds clickStatus as a string; a
 * null payload yields null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.WebViewTouchBean;
import org.json.JSONObject;

/**
 * 协议"webviewTouch"的解析
 */
public class WebViewTouchParser extends WebActionParser<WebViewTouchBean> {

    public static final String ACTION = "webviewTouch";

    @Override
    public WebViewTouchBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        WebViewTouchBean bean = new WebViewTouchBean();
        // A numeric or boolean clickStatus arrives in its string form, e.g. true becomes "true",
        // because optString converts it.
        if (json.has("clickStatus")) {
            bean.setClickStatus(json.optString("clickStatus"));
        }
        return bean;
    }
}
