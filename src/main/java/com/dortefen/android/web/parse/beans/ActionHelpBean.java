/*
 * Parameter holder for the help action, naming the action whose help is wanted and a callback,
 * both plain strings set by ActionHelpParser or through setters. check returns null, so either
 * field may stay null.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"help"的参数
 */
public class ActionHelpBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "help";
    private String actionname;
    private String callback;

    public ActionHelpBean() {
        super(ACTION);
    }

    public String getActionname() {
        return actionname;
    }

    public void setActionname(String actionname) {
        this.actionname = actionname;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // The template lists actionname and callback with empty values.
        return "{\"action\":\"" + ACTION + "\",\"actionname\":\"\",\"callback\":\"\"}";
    }
}
