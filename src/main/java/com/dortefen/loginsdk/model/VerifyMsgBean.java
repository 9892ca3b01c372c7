/*
 * Parses a verification-code answer into fields that are read through getters. When a key, or the
 * whole data object, is missing, the defaults stand: code -1, code length 6 and countdown 60.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer to a verification-code request: the token the code must be sent with, and how the code
 * page should look (label, code length, countdown, voice or SMS).
 */
public class VerifyMsgBean {
    private int code = -1;
    private String msg;
    private String tokenCode;
    private String label;
    private int smsCodeLength = 6;
    private int countdownTime = 60;
    private int smsCodeType;
    private boolean voice;

    public static VerifyMsgBean parse(String json, boolean voice) {
        VerifyMsgBean bean = new VerifyMsgBean();
        bean.voice = voice;
        try {
            JSONObject root = new JSONObject(json);
            bean.code = root.optInt("code", -1);
            bean.msg = root.optString("msg");
            JSONObject data = root.optJSONObject("data");
            // Without a data object, tokenCode and label stay null, and smsCodeType stays 0 even
            // for a voice request.
            if (data != null) {
                bean.tokenCode = data.optString("tokencode", null);
                bean.label = data.optString("label", null);
                bean.smsCodeLength = data.optInt("codelength", 6);
                bean.countdownTime = data.optInt("countdown", 60);
                // When data has no type, the type follows the caller's voice flag: 1 for voice, 0
                // for SMS.
                bean.smsCodeType = data.optInt("type", voice ? 1 : 0);
            }
        } catch (Exception e) {
            // Any parse failure, including a body that is not a JSON object, forces code -1 and a
            // fixed message; fields read before the failure keep their values.
            bean.code = -1;
            bean.msg = "数据解析异常";
        }
        return bean;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public String getLabel() {
        return label;
    }

    public int getSmsCodeLength() {
        return smsCodeLength;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public int getSmsCodeType() {
        return smsCodeType;
    }

    public boolean isVoice() {
        return voice;
    }
}
