/*
 * Parameter holder for the vibrate action with one public long, time, which check never validates;
 * help shows time as an empty string.
 */
package com.dortefen.android.hybrid.action.vibrate;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"vibrate"的参数
 */
public class VibrateBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "vibrate";
    public long time;

    public VibrateBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"time\":\"\"}";
    }
}
