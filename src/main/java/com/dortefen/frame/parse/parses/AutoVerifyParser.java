/*
 * Builds an AutoVerifyBean for "autoverify" from the optional "callback" and "pattern" keys, each
 * copied as a string only when present, so missing keys leave the bean's defaults; null input
 * returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.AutoVerifyBean;
import org.json.JSONObject;

/**
 * 协议"autoverify"的解析
 */
public class AutoVerifyParser extends WebActionParser<AutoVerifyBean> {

    public static final String ACTION = "autoverify";

    @Override
    public AutoVerifyBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        AutoVerifyBean bean = new AutoVerifyBean();
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        if (json.has("pattern")) {
            bean.setPattern(json.optString("pattern"));
        }
        return bean;
    }
}
