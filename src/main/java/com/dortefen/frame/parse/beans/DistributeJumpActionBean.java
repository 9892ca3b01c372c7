/*
 * Marks a "jumpfinish" request with no parameters. check always returns null, and help returns
 * only the action key.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"jumpfinish"的参数
 */
public class DistributeJumpActionBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "jumpfinish";

    public DistributeJumpActionBean() {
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
