/*
 * Produces a PhoneLoginBean for the "login_mobile_dynamic" action holding just the callback,
 * copied only when the key is present. With a null payload it returns null instead of an empty
 * bean.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PhoneLoginBean;
import org.json.JSONObject;

/**
 * 协议"login_mobile_dynamic"的解析
 */
public class PhoneLoginParser extends WebActionParser<PhoneLoginBean> {

    public static final String ACTION = "login_mobile_dynamic";

    @Override
    public PhoneLoginBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PhoneLoginBean bean = new PhoneLoginBean();
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
