/*
 * Maps the "login" action's url, title and pagetype keys onto a LoginBean, setting each only when
 * present, and returns null for a null payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.LoginBean;
import org.json.JSONObject;

/**
 * 协议"login"的解析
 */
public class LoginParser extends WebActionParser<LoginBean> {

    public static final String ACTION = "login";

    @Override
    public LoginBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        LoginBean bean = new LoginBean();
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        // optString turns a non-string value, such as a number, into its text form.
        if (json.has("pagetype")) {
            bean.setPageType(json.optString("pagetype"));
        }
        return bean;
    }
}
