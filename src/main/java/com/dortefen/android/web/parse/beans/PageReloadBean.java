/*
 * Parameter holder for the reload action with no fields; check reports no error and help returns
 * only the action key.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"page_reload"的参数
 */
public class PageReloadBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "reload";

    public PageReloadBean() {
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
