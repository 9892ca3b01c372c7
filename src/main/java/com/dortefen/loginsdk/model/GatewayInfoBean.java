package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * Carrier one-tap state: masked number and operator (1 telecom, 2 mobile, 3 unicom) of the
 * prefetch, then the session and payload that the passport logs in with.
 */
public class GatewayInfoBean implements Serializable {
    /** The carrier service is switched off for this operator. */
    public static final int CODE_FORBID = -2;
    /** No usable SIM or operator: only the code login can be offered. */
    public static final int CODE_NO_OPERATOR = -3;

    private int code = -1;
    private String msg;
    private String phone;
    private int operator;
    private String sessionId;
    private String data;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean hasForbid() {
        return code == CODE_FORBID;
    }

    public boolean needJumpPhoneDynamicLogin() {
        return code == CODE_NO_OPERATOR;
    }
}
