/*
 * Carries the bind_account request through private fields, with type naming the account kind to
 * bind and callback the answer target. Both start as null, and check returns null, so neither is
 * validated here.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * bind_account: account type to bind and the callback.
 */
public class CommonThirdBindBean extends ActionBean {
    private String type;
    private String callback;

    public CommonThirdBindBean() {
        super("bind_account");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
