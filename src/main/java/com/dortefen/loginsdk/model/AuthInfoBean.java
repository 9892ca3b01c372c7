/*
 * Parses the authorisation service's JSON answer into a read-only bean: code and msg come from the
 * root, the rest from the data object. Any parse failure gives code -1 with a fixed message, so
 * callers always get a bean and only need to check the code. Fields missing from data stay null,
 * and authStatus stays 0.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * The authorisation page's data: the asking app (provider) and receiving app, what is granted,
 * the signed-in user, and the result (code 0 ok; authStatus 1 already authorised). On the code
 * request it carries the authorisation code.
 */
public class AuthInfoBean {
    /**
     * Starts at -1, so a bean that never got a code counts as failed.
     */
    private int code = -1;
    private String msg;
    private int authStatus;
    private String providerName;
    private String providerLogo;
    private String receiverName;
    private String receiverLogo;
    private String authDesc;
    private String faceUrl;
    private String mobile;
    private String secretMobile;
    private String nickName;
    private String userName;
    private String authCode;

    public static AuthInfoBean parse(String json) {
        AuthInfoBean bean = new AuthInfoBean();
        try {
            JSONObject root = new JSONObject(json);
            // A missing code reads as -1, the same as a broken body.
            bean.code = root.optInt("code", -1);
            // optString gives an empty string, not null, when msg is missing.
            bean.msg = root.optString("msg");
            // Without a data object, only code and msg are set.
            JSONObject d = root.optJSONObject("data");
            if (d != null) {
                // A missing authstatus reads as 0, so only an explicit 1 marks an earlier
                // authorisation.
                bean.authStatus = d.optInt("authstatus");
                // The null fallback keeps missing keys null instead of empty, so the getters can
                // tell a missing value from an empty one.
                bean.providerName = d.optString("providername", null);
                bean.providerLogo = d.optString("providerlogo", null);
                bean.receiverName = d.optString("receivername", null);
                bean.receiverLogo = d.optString("receiverlogo", null);
                bean.authDesc = d.optString("authdesc", null);
                bean.faceUrl = d.optString("faceurl", null);
                bean.mobile = d.optString("mobile", null);
                bean.secretMobile = d.optString("secretmobile", null);
                bean.nickName = d.optString("nickname", null);
                bean.userName = d.optString("username", null);
                bean.authCode = d.optString("authcode", null);
            }
        } catch (Exception e) {
            // Any exception while reading the body replaces the code with -1 and sets the fixed
            // message.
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

    public int getAuthStatus() {
        return authStatus;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderLogo() {
        return providerLogo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverLogo() {
        return receiverLogo;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSecretMobile() {
        return secretMobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthCode() {
        return authCode;
    }
}
