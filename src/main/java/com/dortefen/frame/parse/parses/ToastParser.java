/*
 * Turns the JSON payload of the toast web action into a ToastBean. A null payload yields null, and
 * setText runs only when the text key is present.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ToastBean;
import org.json.JSONObject;

/**
 * 协议"toast"的解析
 */
public class ToastParser extends WebActionParser<ToastBean> {

    public static final String ACTION = "toast";

    @Override
    public ToastBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ToastBean bean = new ToastBean();
        // optString turns a numeric or boolean text value into its string form, e.g. 5 becomes
        // "5".
        if (json.has("text")) {
            bean.setText(json.optString("text"));
        }
        return bean;
    }
}
