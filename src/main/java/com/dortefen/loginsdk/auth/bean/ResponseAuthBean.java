package com.dortefen.loginsdk.auth.bean;

import java.io.Serializable;

/**
 * The answer handed back to the asking app: code 0 with the authorisation code, else an error.
 */
public class ResponseAuthBean implements Serializable {
    private int code = -1;
    private String msg;
    private String authCode;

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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
