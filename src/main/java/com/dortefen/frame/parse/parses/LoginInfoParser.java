/*
 * Builds a LoginInfoBean for the "islogin" action that carries only the callback value. A missing
 * callback key leaves the bean's default untouched, and a null payload returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.LoginInfoBean;
import org.json.JSONObject;

/**
 * 协议"islogin"的解析
 */
public class LoginInfoParser extends WebActionParser<LoginInfoBean> {

    public static final String ACTION = "islogin";

    @Override
    public LoginInfoBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        LoginInfoBean bean = new LoginInfoBean();
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
