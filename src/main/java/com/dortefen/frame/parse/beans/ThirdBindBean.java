/*
 * Carries the "third_bind" action's parameters: a type string and a callback name, both null until
 * their setters run. check always returns null without looking at either field, and help returns a
 * sample with both keys empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"third_bind"的参数
 */
public class ThirdBindBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "third_bind";
    private String type;
    private String callback;

    public ThirdBindBean() {
        super(ACTION);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        return "{\"action\":\"" + ACTION + "\",\"type\":\"\",\"callback\":\"\"}";
    }
}
