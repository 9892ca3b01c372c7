/*
 * Carries the callback name for the "wx_auth" action in a public field assigned directly, with no
 * accessors; check always returns null.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"wx_auth"的参数
 */
public class WXAuthBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "wx_auth";
    public String callback;

    public WXAuthBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\"}";
    }
}
