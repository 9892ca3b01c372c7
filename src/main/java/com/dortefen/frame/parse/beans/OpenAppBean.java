package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"open_third_app"的参数
 */
public class OpenAppBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "open_third_app";
    public String scheme;
    /** The page's function that gets the result the third app brings back. */
    public String callback;

    public OpenAppBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"scheme\":\"\",\"callback\":\"\"}";
    }
}
