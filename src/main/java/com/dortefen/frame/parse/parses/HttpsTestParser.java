/*
 * Builds an HttpsTestBean for the "vali_url" action from the optional "url" and "callback" keys,
 * each copied only when present; the url is stored as given with no format check here, and null
 * input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.HttpsTestBean;
import org.json.JSONObject;

/**
 * 协议"vali_url"的解析
 */
public class HttpsTestParser extends WebActionParser<HttpsTestBean> {

    public static final String ACTION = "vali_url";

    @Override
    public HttpsTestBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        HttpsTestBean bean = new HttpsTestBean();
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
