/*
 * Maps type and callback from the "unbind_account" action onto a ThirdUnbindBean, copying each
 * only when the key is present. With a null payload no bean is built and null is returned.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ThirdUnbindBean;
import org.json.JSONObject;

/**
 * 协议"unbind_account"的解析
 */
public class ThirdUnbindParser extends WebActionParser<ThirdUnbindBean> {

    public static final String ACTION = "unbind_account";

    @Override
    public ThirdUnbindBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ThirdUnbindBean bean = new ThirdUnbindBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
