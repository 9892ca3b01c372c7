/*
 * Plain holder for get_verification_code: the phone number in tel and the callback name. check
 * returns null, so the number is not validated here.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * get_verification_code: phone number and callback.
 */
public class CommonRequestPhoneCodeBean extends ActionBean {
    public String tel;
    public String callback;

    public CommonRequestPhoneCodeBean() {
        super("get_verification_code");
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
