/*
 * Reads phonenum, content, infoid, username, len and an isencrypt flag from the "sms" action into
 * an SMSActionBean, and returns null for null input.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.SMSActionBean;

import org.json.JSONObject;

/**
 * 协议"sms"的解析
 */
public class SmsParser extends WebActionParser<SMSActionBean> {

    public static final String ACTION = "sms";

    @Override
    public SMSActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        SMSActionBean bean = new SMSActionBean();
        // The null fallbacks leave missing text fields null rather than empty, and isencrypt is
        // false when absent.
        bean.setPhoneNum(json.optString("phonenum", null));
        bean.setContent(json.optString("content", null));
        bean.setInfoId(json.optString("infoid", null));
        bean.setUsername(json.optString("username", null));
        bean.setLen(json.optString("len", null));
        bean.setIsEncrypt(json.optBoolean("isencrypt"));
        return bean;
    }
}
