package com.dortefen.im.client.entity;

import com.dortefen.android.web.parse.ActionBean;

/** Web action "im": open a chat; action holds the chat protocol. */
public class IMActionBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "im";

    /** The chat protocol (JSON text) handed to the chat page. */
    public String action;

    public IMActionBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"protocol\":{}}";
    }
}
