/*
 * Copies type, callback and phoneNum from the "phonenum" action into a PhoneBean, each only when
 * present, and yields null for a null payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PhoneBean;
import org.json.JSONObject;

/**
 * 协议"phonenum"的解析
 */
public class PhoneParser extends WebActionParser<PhoneBean> {

    public static final String ACTION = "phonenum";

    @Override
    public PhoneBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PhoneBean bean = new PhoneBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        // The key here is camel-case phoneNum even though the action name is all lowercase, and
        // lookups are case-sensitive.
        if (json.has("phoneNum")) {
            bean.setPhoneNum(json.optString("phoneNum"));
        }
        return bean;
    }
}
