/*
 * Carries the callback name for "get_clipboard" in a public field with no accessors. It is null
 * until assigned, and check accepts that.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"get_clipboard"的参数
 */
public class GetClipboardBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "get_clipboard";
    public String callback;

    public GetClipboardBean() {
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
