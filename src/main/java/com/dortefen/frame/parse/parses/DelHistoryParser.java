/*
 * Builds a DelHistoryBean for "delhistory" from the optional "type" and "keys" values, each copied
 * only when present. "keys" is stored as one string and is not split into a list here; null input
 * returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DelHistoryBean;
import org.json.JSONObject;

/**
 * 协议"delhistory"的解析
 */
public class DelHistoryParser extends WebActionParser<DelHistoryBean> {

    public static final String ACTION = "delhistory";

    @Override
    public DelHistoryBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        DelHistoryBean bean = new DelHistoryBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("keys")) {
            bean.setKeys(json.optString("keys"));
        }
        return bean;
    }
}
