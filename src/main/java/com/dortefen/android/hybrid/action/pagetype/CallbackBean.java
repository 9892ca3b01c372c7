/*
 * Holds the callback name of a web action whose name the caller passes in; help describes
 * "hybrid_page_type".
 */
package com.dortefen.android.hybrid.action.pagetype;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"hybrid_page_type"的参数
 */
public class CallbackBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "hybrid_page_type";
    private String callback;

    /**
     * The action name comes from the caller, not from ACTION, so the bean reports whatever name it
     * is given, while help always names ACTION.
     */
    public CallbackBean(String action) {
        super(action);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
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
