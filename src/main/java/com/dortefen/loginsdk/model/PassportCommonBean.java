/*
 * Parses the passport's JSON answer into one bean shared by the login flows. Root code and msg
 * come first, then the user, token, binding and next-action fields from the data object, whose raw
 * text is also kept. parse never throws, because a broken body becomes code -1 with a fixed
 * message. Only code 0 counts as success through isSucc. The bean is Serializable, and so are its
 * nested ActionBean, the chained earlier answer and the login extra.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The common answer of the passport server: {code, msg, data{...}}; code 0 is success.
 */
public class PassportCommonBean implements Serializable {
    public static final int CODE_SUCCESS = 0;

    /**
     * Starts at -1, so a bean made with the no-argument constructor is not a success until a code
     * is set.
     */
    private int code = -1;
    private String msg;
    private String userId;
    private String userName;
    private String nickName;
    private String headUrl;
    private String mobile;
    private String ppu;
    private String token;
    private String tokenCode;
    private String gender;
    private boolean wxBound;
    private boolean qqBound;
    private String dataJson;
    private String challengeToken;
    private String directUrl;
    /**
     * Final and created with the bean, so getActionBean never returns null; its values stay 0 when
     * the answer has no data.
     */
    private final ActionBean actionBean = new ActionBean();
    /**
     * An earlier answer chained to this one, set and read only through its accessors; parse leaves
     * it null.
     */
    private PassportCommonBean preCallbackBean;
    /** Extra state of the login that produced this answer. */
    public LoginStatusExtra mLoginStatusExtra;

    /** What the passport asks the client to do next: action 2 with challenge 4 is a re-verify. */
    public static class ActionBean implements Serializable {
        private int action;
        private int challengeId;

        public int getAction() {
            return action;
        }

        public int getChallengeId() {
            return challengeId;
        }
    }

    public PassportCommonBean() {
    }

    /**
     * Builds an answer locally without a server body, so dataJson and all user fields stay null.
     */
    public PassportCommonBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** Parses the server answer; a broken body gives code -1. */
    public static PassportCommonBean parse(String json) {
        PassportCommonBean bean = new PassportCommonBean();
        try {
            JSONObject root = new JSONObject(json);
            bean.code = root.optInt("code", -1);
            // optString gives an empty string when msg is missing; LoginRxBasePresenter.checkCode
            // fills such empty messages from the error table.
            bean.msg = root.optString("msg");
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // The data object is kept as text, so fields not mapped below can still be read
                // from it through getJsonResult or getDataJson.
                bean.dataJson = data.toString();
                // Null fallbacks keep missing keys null, not empty; BeanUtils.convertBean checks
                // userId for both null and empty.
                bean.userId = data.optString("userid", null);
                bean.userName = data.optString("username", null);
                bean.nickName = data.optString("nickname", null);
                bean.headUrl = data.optString("headurl", null);
                bean.mobile = data.optString("mobile", null);
                bean.ppu = data.optString("ppu", null);
                bean.token = data.optString("token", null);
                bean.tokenCode = data.optString("tokencode", null);
                bean.gender = data.optString("gender", null);
                // Missing binding flags read as false.
                bean.wxBound = data.optBoolean("wxbound");
                bean.qqBound = data.optBoolean("qqbound");
                bean.challengeToken = data.optString("challengetoken", null);
                bean.directUrl = data.optString("directurl", null);
                // Missing action and challenge values read as 0.
                bean.actionBean.action = data.optInt("action", 0);
                bean.actionBean.challengeId = data.optInt("challengeid", 0);
            }
        } catch (Exception e) {
            // Any exception while parsing sets code -1 and the fixed message.
            bean.code = -1;
            bean.msg = "数据解析异常";
        }
        return bean;
    }

    public boolean isSucc() {
        // Only an exact 0 counts; positive and negative codes alike are failures.
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPpu() {
        return ppu;
    }

    public String getToken() {
        return token;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public String getGender() {
        return gender;
    }

    public boolean isWxBound() {
        return wxBound;
    }

    public boolean isQqBound() {
        return qqBound;
    }

    public ActionBean getActionBean() {
        return actionBean;
    }

    public String getChallengeToken() {
        return challengeToken;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    /** The data part of the answer as JSON text. */
    public String getJsonResult() {
        // Returns the same value as getDataJson: null when the answer had no data object or was
        // built with the two-argument constructor.
        return dataJson;
    }

    public PassportCommonBean getPreCallbackBean() {
        return preCallbackBean;
    }

    public void setPreCallbackBean(PassportCommonBean bean) {
        this.preCallbackBean = bean;
    }

    public String getDataJson() {
        return dataJson;
    }
}
