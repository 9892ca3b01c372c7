/*
 * Holds the callback name of the web action "get_status_bar".
 */
package com.dortefen.android.hybrid.action.height;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"height"的参数
 */
public class HeightBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    /**
     * This is the action name the bean is created with, and the name help reports.
     */
    public static final String ACTION = "get_status_bar";
    public String callback;

    public HeightBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        // check never returns an error here, whatever callback holds.
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\"}";
    }
}
