/*
 * Carries the callback name and optional key of a get_user_info request; a field the parser does
 * not find stays null, which UserInfoAction treats as empty.
 */
package com.dortefen.android.hybrid.action.userinfo;

import com.dortefen.android.web.parse.ActionBean;

public class UserInfoBean extends ActionBean {

    private String callback;
    private String key;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String help() {
        return "";
    }

    public UserInfoBean(String actionName) {
        super(actionName);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }
}
