/*
 * Carries the single state string of an "add_fav" request. check returns null without reading it,
 * and help gives a sample with state empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"add_fav"的参数
 */
public class AddFavBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "add_fav";
    private String state;

    public AddFavBean() {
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
        // The template is built from ACTION, so it follows any change to that constant.
        return "{\"action\":\"" + ACTION + "\",\"state\":\"\"}";
    }
}
