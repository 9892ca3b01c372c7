/*
 * Carries only the callback name for "login_mobile_dynamic". It stays null until set, check
 * returns null without reading it, and help shows the key empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"login_mobile_dynamic"的参数
 */
public class PhoneLoginBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "login_mobile_dynamic";
    private String callback;

    public PhoneLoginBean() {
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
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\"}";
    }
}
