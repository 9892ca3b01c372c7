/*
 * Carries callback and pattern strings for "autoverify". Both stay null until set, and check
 * returns null without inspecting them.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"autoverify"的参数
 */
public class AutoVerifyBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "autoverify";
    private String callback;
    /**
     * Kept as a plain string; nothing here compiles or checks it as a pattern.
     */
    private String pattern;

    public AutoVerifyBean() {
        super(ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // The sample request lists both keys empty.
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\",\"pattern\":\"\"}";
    }
}
