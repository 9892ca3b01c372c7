/*
 * Plain holder for login_use_code: the phone in tel, the SMS code in verification, its token and
 * the callback. None of them is checked, since check returns null.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * login_use_code: phone, SMS code and its token.
 */
public class CommonPhoneCodeLoginBean extends ActionBean {
    public String callback;
    public String tel;
    public String verification;
    public String token;

    public CommonPhoneCodeLoginBean() {
        super("login_use_code");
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
