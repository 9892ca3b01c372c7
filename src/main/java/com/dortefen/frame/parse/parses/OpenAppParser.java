/*
 * Fills an OpenAppBean for the "open_third_app" action by writing scheme and callback straight
 * into its public fields, each only when the key exists. Null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.OpenAppBean;
import org.json.JSONObject;

/**
 * 协议"open_third_app"的解析
 */
public class OpenAppParser extends WebActionParser<OpenAppBean> {

    public static final String ACTION = "open_third_app";

    @Override
    public OpenAppBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        OpenAppBean bean = new OpenAppBean();
        // Without this check the field would get an empty string from optString.
        if (json.has("scheme")) {
            bean.scheme = json.optString("scheme");
        }
        if (json.has("callback")) {
            bean.callback = json.optString("callback");
        }
        return bean;
    }
}
