/*
 * Carries the single "identify" parameter of the "succeed_back_logic" action; the constructor
 * passes ACTION to ActionBean, and help builds its sample from the same constant, so changing
 * ACTION updates both.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"succeed_back_logic"的参数
 */
public class SucceedBackLogicBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "succeed_back_logic";
    private String identify;

    public SucceedBackLogicBean() {
        super(ACTION);
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"identify\":\"\"}";
    }
}
