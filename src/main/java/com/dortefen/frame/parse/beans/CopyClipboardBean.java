/*
 * Carries the text for "set_clipboard" in the public data field, which is read and written
 * directly because there are no accessors.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"set_clipboard"的参数
 */
public class CopyClipboardBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "set_clipboard";
    /**
     * Null until assigned; check does not require a value.
     */
    public String data;

    public CopyClipboardBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"data\":\"\"}";
    }
}
