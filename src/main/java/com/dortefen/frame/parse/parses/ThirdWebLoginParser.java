/*
 * Copies type, callback, json and all from the third-party login action into a ThirdWebLoginBean,
 * each only when the key exists, and returns null for a null payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ThirdWebLoginBean;
import org.json.JSONObject;

/**
 * 协议"third_web_login"的解析
 */
public class ThirdWebLoginParser extends WebActionParser<ThirdWebLoginBean> {

    public static final String ACTION = "third_login";

    @Override
    public ThirdWebLoginBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ThirdWebLoginBean bean = new ThirdWebLoginBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        // json and all are both kept as strings, so object values are stored as their JSON text.
        if (json.has("json")) {
            bean.setJson(json.optString("json"));
        }
        if (json.has("all")) {
            bean.setAll(json.optString("all"));
        }
        return bean;
    }
}
