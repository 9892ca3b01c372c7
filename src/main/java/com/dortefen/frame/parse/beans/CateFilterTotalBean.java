/*
 * Marks a "cate_filter_total" request, which carries no parameters of its own. check always
 * returns null, and help shows only the action.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"cate_filter_total"的参数
 */
public class CateFilterTotalBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "cate_filter_total";

    public CateFilterTotalBean() {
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
