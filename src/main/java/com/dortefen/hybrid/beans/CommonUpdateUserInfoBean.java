package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * update_userinfo: callback told whether the user info was refreshed.
 */
public class CommonUpdateUserInfoBean extends ActionBean {
    public String callback;

    public CommonUpdateUserInfoBean() {
        super("update_userinfo");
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
