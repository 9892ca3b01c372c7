/*
 * Holds the parameters of the web action "sys_keyboard": an int trigger state and a focus string.
 */
package com.dortefen.android.hybrid.action.focus;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"sys_keyboard"的参数
 */
public class FocusAction extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "sys_keyboard";
    /**
     * Read and written through the getter and setter, while focus is a public field.
     */
    private int triggerState;
    public String focus;

    public FocusAction() {
        super(ACTION);
    }

    public int getTriggerState() {
        return triggerState;
    }

    public void setTriggerState(int triggerState) {
        this.triggerState = triggerState;
    }

    @Override
    protected WebActionErr check() {
        // check never returns an error here, whatever either field holds.
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"triggerState\":\"\",\"focus\":\"\"}";
    }
}
