/*
 * Marks the "webpageup" action, which has no parameters: only the action name reaches ActionBean,
 * check always returns null, and help's sample holds just the action key.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"webpageup"的参数
 */
public class WebPageUpBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "webpageup";

    public WebPageUpBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\"}";
    }
}
