/*
 * Carries callback and type for "get_local_data" as plain strings that stay null until set. There
 * is no check, and the help sample lists both keys empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"get_local_data"的参数
 */
public class CommonGetLocalDataBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "get_local_data";
    private String callback;
    /**
     * Any string is kept as given; nothing here limits which types are allowed.
     */
    private String type;

    public CommonGetLocalDataBean() {
        super(ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\",\"type\":\"\"}";
    }
}
