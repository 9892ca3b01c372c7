/*
 * Carries the "update_infonum" action's one parameter, num, kept as a String rather than a number,
 * so any parsing or range check is left to whoever reads it; check always returns null.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"update_infonum"的参数
 */
public class UpdateInfoNumBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "update_infonum";
    private String num;

    public UpdateInfoNumBean() {
        super(ACTION);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"num\":\"\"}";
    }
}
