/*
 * Reads ppu and userId from the "loginstate" action into a LoginStateBean, copying each only if
 * the key exists; a null payload gives null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.LoginStateBean;
import org.json.JSONObject;

/**
 * 协议"loginstate"的解析
 */
public class LoginStateParser extends WebActionParser<LoginStateBean> {

    public static final String ACTION = "loginstate";

    @Override
    public LoginStateBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        LoginStateBean bean = new LoginStateBean();
        if (json.has("ppu")) {
            bean.setPpu(json.optString("ppu"));
        }
        // The lookup is case-sensitive, so the payload must send userId in camel case.
        if (json.has("userId")) {
            bean.setUserId(json.optString("userId"));
        }
        return bean;
    }
}
