/*
 * Carries the callback of the login_mobile_dynamic request behind a getter and setter. The action
 * name is fixed, and check and help return null for any content.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * login_mobile_dynamic: callback of the phone-code login screen.
 */
public class CommonPhoneLoginBean extends ActionBean {
    private String callback;

    public CommonPhoneLoginBean() {
        super("login_mobile_dynamic");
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
        return null;
    }
}
