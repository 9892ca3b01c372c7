/*
 * Holds the parameters of the web action "goback", which carries one flag, backToRoot.
 */
package com.dortefen.android.hybrid.action.back;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"goback"的参数
 */
public class BackBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "goback";
    private boolean backToRoot;

    public BackBean() {
        super(ACTION);
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
    }

    @Override
    protected WebActionErr check() {
        // check never returns an error here, whatever the flag holds.
        return null;
    }

    @Override
    public String help() {
        // Returns a sample request for the action, with backToRoot empty.
        return "{\"action\":\"" + ACTION + "\",\"backToRoot\":\"\"}";
    }
}
