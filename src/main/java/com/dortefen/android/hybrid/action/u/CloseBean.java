/*
 * Parameter holder for the reload action that carries one string field, code, through a getter and
 * setter; check returns null and help lists the code key.
 */
package com.dortefen.android.hybrid.action.u;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"reload"的参数
 */
public class CloseBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "reload";
    private String code;

    public CloseBean() {
        super(ACTION);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"code\":\"\"}";
    }
}
