/*
 * Marks a "goback" request with no parameters. check returns null, and help shows the action key
 * alone.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"goback"的参数
 */
public class GoBackBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "goback";

    public GoBackBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\"}";
    }
}
