/*
 * Carries the username, password and callback of the login_use_password request as public fields.
 * check returns null, so empty credentials are not rejected here.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * login_use_password: account and password login.
 */
public class CommonAccountPasswordLoginBean extends ActionBean {
    public String username;
    public String password;
    public String callback;

    public CommonAccountPasswordLoginBean() {
        super("login_use_password");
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
