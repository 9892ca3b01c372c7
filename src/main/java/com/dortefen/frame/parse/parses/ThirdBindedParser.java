/*
 * Collects type, callback, a json string and an autoBack flag from the "tel_binded_state" action
 * into a ThirdBindedBean, each only when present; null input gives null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ThirdBindedBean;
import org.json.JSONObject;

/**
 * 协议"tel_binded_state"的解析
 */
public class ThirdBindedParser extends WebActionParser<ThirdBindedBean> {

    public static final String ACTION = "tel_binded_state";

    @Override
    public ThirdBindedBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ThirdBindedBean bean = new ThirdBindedBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        // optString stores a nested object under json as its JSON text.
        if (json.has("json")) {
            bean.setJson(json.optString("json"));
        }
        // When autoBack is absent the bean's own default is kept rather than forced to false.
        if (json.has("autoBack")) {
            bean.setAutoBack(json.optBoolean("autoBack"));
        }
        return bean;
    }
}
