/*
 * Carries the callback name for "open_auth_sdk", and its check validates that field instead of
 * returning null.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"open_auth_sdk"的参数
 */
public class AuthSdkBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "open_auth_sdk";

    private String callback;

    public AuthSdkBean() {
        super(ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        // Delegates to the inherited judgeValueLegal with the key "callback" and returns whatever
        // error that helper reports.
        return judgeValueLegal("callback", callback);
    }

    @Override
    public String help() {
        // A line after the JSON explains that callback receives the result code.
        return "{\"action\":\"open_auth_sdk\",\"callback\":\"\"}\n【callback】：认证结果回调，参数为结果码";
    }
}
