/*
 * Parameter holder for the page_finish action; it carries no fields, check reports no error, and
 * help returns a template holding only the action key.
 */
package com.dortefen.android.hybrid.action.t;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"page_finish"的参数
 */
public class PageLoadFinishBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "page_finish";

    public PageLoadFinishBean() {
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
