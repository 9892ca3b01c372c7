/*
 * Carries the "webviewTouch" action's clickStatus string, null until set. check always returns
 * null whatever clickStatus holds, and help builds its sample request from ACTION.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"webviewTouch"的参数
 */
public class WebViewTouchBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "webviewTouch";
    private String clickStatus;

    public WebViewTouchBean() {
        super(ACTION);
    }

    public String getClickStatus() {
        return clickStatus;
    }

    public void setClickStatus(String clickStatus) {
        this.clickStatus = clickStatus;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"clickStatus\":\"\"}";
    }
}
