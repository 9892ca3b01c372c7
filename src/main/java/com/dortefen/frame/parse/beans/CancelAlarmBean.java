/*
 * Carries the cancelId of a "cancelalarm" request as a string that stays null until set, and check
 * accepts any value.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"cancelalarm"的参数
 */
public class CancelAlarmBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "cancelalarm";
    private String cancelId;

    public CancelAlarmBean() {
        super(ACTION);
    }

    public String getCancelId() {
        return cancelId;
    }

    public void setCancelId(String cancelId) {
        this.cancelId = cancelId;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // The sample request lists only cancelId, with an empty value.
        return "{\"action\":\"" + ACTION + "\",\"cancelId\":\"\"}";
    }
}
