/*
 * Carries four strings for "get_app_plugin": type, callback, goBackCb and defVal. All stay null
 * until set and check returns null, so users of the bean must handle absent values themselves.
 * help lists each key empty in declaration order.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"get_app_plugin"的参数
 */
public class FinanceLoginBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "get_app_plugin";
    private String type;
    private String callback;
    /**
     * A second callback name, kept apart from callback; nothing here links the two.
     */
    private String goBackCb;
    private String defVal;

    public FinanceLoginBean() {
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

    public String getGoBackCb() {
        return goBackCb;
    }

    public void setGoBackCb(String goBackCb) {
        this.goBackCb = goBackCb;
    }

    public String getDefVal() {
        return defVal;
    }

    public void setDefVal(String defVal) {
        this.defVal = defVal;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"type\":\"\",\"callback\":\"\",\"goBackCb\":\"\",\"defVal\":\"\"}";
    }
}
