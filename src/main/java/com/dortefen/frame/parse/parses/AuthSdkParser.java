/*
 * Builds an AuthSdkBean for "open_auth_sdk" that holds only the callback name; null input returns
 * null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.AuthSdkBean;

import org.json.JSONObject;

/**
 * 协议"open_auth_sdk"的解析
 */
public class AuthSdkParser extends WebActionParser<AuthSdkBean> {

    public static final String ACTION = "open_auth_sdk";

    @Override
    public AuthSdkBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        AuthSdkBean bean = new AuthSdkBean();
        // The explicit null fallback stores null when "callback" is missing, so no has check is
        // needed here.
        bean.setCallback(json.optString("callback", null));
        return bean;
    }
}
