/*
 * Turns the login_use_password JSON into a CommonAccountPasswordLoginBean by copying three string
 * keys.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonAccountPasswordLoginBean;

import org.json.JSONObject;

/**
 * Parses login_use_password: {username, password, callback}.
 */
public class AccountPasswordLoginParser extends WebActionParser {
    public static final String ACTION = "login_use_password";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        // A null JSON gives a null bean rather than an exception.
        if (json == null) {
            return null;
        }
        CommonAccountPasswordLoginBean bean = new CommonAccountPasswordLoginBean();
        // optString yields an empty string for a missing key, so each absent field becomes ""
        // rather than null.
        bean.username = json.optString("username");
        bean.password = json.optString("password");
        bean.callback = json.optString("callback");
        return bean;
    }
}
