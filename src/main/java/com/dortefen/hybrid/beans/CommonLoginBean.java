/*
 * Holds a callback name and a reload flag for the "login" action, and exposes INTENT_TAG as a
 * public string constant.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 登录回调
 */
public class CommonLoginBean extends ActionBean {

    /**
     * Public constant key. The bean itself never reads it.
     */
    public static final String INTENT_TAG = "LOGINBEAN";

    public CommonLoginBean() {
        super("login");
    }
    private String callback;
    /**
     * Starts false and changes only through setReload.
     */
    private boolean isReload;

    public boolean isReload() {
        return isReload;
    }

    public void setReload (boolean reload) {
        isReload = reload;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback (String callback) {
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
