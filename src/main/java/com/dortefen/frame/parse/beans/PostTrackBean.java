/*
 * Carries only the callback name for "post_tracklog". It stays null until set, check returns null
 * without reading it, and help shows the key empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"post_tracklog"的参数
 */
public class PostTrackBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "post_tracklog";
    private String callback;

    public PostTrackBean() {
        super(ACTION);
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
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\"}";
    }
}
