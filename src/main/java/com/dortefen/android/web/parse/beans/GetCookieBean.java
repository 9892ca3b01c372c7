/*
 * Parameter holder for the get_user_info action with a key string and a callback string, both
 * filled by CookieParser or through setters. check returns null, so a missing key or callback
 * passes.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"get_user_info"的参数
 */
public class GetCookieBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "get_user_info";
    private String key;
    private String callback;

    public GetCookieBean() {
        super(ACTION);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
        // The template lists key and callback with empty values.
        return "{\"action\":\"" + ACTION + "\",\"key\":\"\",\"callback\":\"\"}";
    }
}
