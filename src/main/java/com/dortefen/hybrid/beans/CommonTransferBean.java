/*
 * Wraps the jump protocol string of a page-transfer action, stored unchanged through its setter,
 * with no validation in check.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * pagetrans/loadpage: the jump protocol to open.
 */
public class CommonTransferBean extends ActionBean {
    private String jumpProtocol;

    public CommonTransferBean() {
        // Only the name pagetrans is passed to ActionBean, so a bean built here always carries
        // that action name.
        super("pagetrans");
    }

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public void setJumpProtocol(String jumpProtocol) {
        this.jumpProtocol = jumpProtocol;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
