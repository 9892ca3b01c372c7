/*
 * Builds a FinanceLoginBean for the "get_app_plugin" action from four optional keys: "type",
 * "callback", "goBackCb" and "defVal". Each is read as a string and copied only when present, so a
 * missing key keeps the bean's default rather than optString's fallback. A null request returns
 * null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.FinanceLoginBean;
import org.json.JSONObject;

/**
 * 协议"get_app_plugin"的解析
 */
public class FinanceLoginParser extends WebActionParser<FinanceLoginBean> {

    public static final String ACTION = "get_app_plugin";

    @Override
    public FinanceLoginBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        FinanceLoginBean bean = new FinanceLoginBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        if (json.has("goBackCb")) {
            bean.setGoBackCb(json.optString("goBackCb"));
        }
        if (json.has("defVal")) {
            bean.setDefVal(json.optString("defVal"));
        }
        return bean;
    }
}
