/*
 * Marks a "dog_wong_wong" request with no parameters. check always returns null, and help returns
 * only the action key.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"dog_wong_wong"的参数
 */
public class DogWongWongBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "dog_wong_wong";

    public DogWongWongBean() {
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
