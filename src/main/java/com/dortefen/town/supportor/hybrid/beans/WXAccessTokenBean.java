/*
 * Carries the callback name of the "wx_auth" web action; the value is set through its setter and
 * returned as stored, and check() and help() both return null.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "wx_auth".
 */
public class WXAccessTokenBean extends ActionBean {
    private String callback;

    public WXAccessTokenBean() {
        super("wx_auth");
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
