/*
 * Reads type and callback from the "third_bind" action into a ThirdBindBean, setting each only
 * when its key exists; a null payload returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ThirdBindBean;
import org.json.JSONObject;

/**
 * 协议"third_bind"的解析
 */
public class ThirdBindParser extends WebActionParser<ThirdBindBean> {

    public static final String ACTION = "third_bind";

    @Override
    public ThirdBindBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ThirdBindBean bean = new ThirdBindBean();
        // Without the has check a missing type would be stored as an empty string.
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
