/*
 * Carries type and keys for "delhistory". keys is held as one string, and this bean does not split
 * it.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"delhistory"的参数
 */
public class DelHistoryBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "delhistory";
    private String type;
    private String keys;

    public DelHistoryBean() {
        super(ACTION);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // The sample request lists type and keys, both empty.
        return "{\"action\":\"" + ACTION + "\",\"type\":\"\",\"keys\":\"\"}";
    }
}
