package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Carries the JS callback name of an action that only answers a callback; the caller names the action.
 */
public class CommonCallbackBean extends ActionBean {
    private String callback;

    public CommonCallbackBean(String action) {
        super(action);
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
