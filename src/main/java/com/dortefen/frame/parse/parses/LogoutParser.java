/*
 * Extracts url and callback from the "logout" action into a LogoutBean, each only when present,
 * and returns null when given no payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.LogoutBean;
import org.json.JSONObject;

/**
 * 协议"logout"的解析
 */
public class LogoutParser extends WebActionParser<LogoutBean> {

    public static final String ACTION = "logout";

    @Override
    public LogoutBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        LogoutBean bean = new LogoutBean();
        // The has check keeps a missing url from being stored as the empty string optString would
        // give.
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
