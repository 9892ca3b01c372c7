/*
 * Carries the state string of a "collectstate" request in the same shape as AddFavBean. check
 * returns null, and help shows a sample with state empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"collectstate"的参数
 */
public class CollectStateBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "collectstate";
    private String state;

    public CollectStateBean() {
        super(ACTION);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"state\":\"\"}";
    }
}
