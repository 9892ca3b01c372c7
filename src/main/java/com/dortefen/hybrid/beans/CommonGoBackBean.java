/*
 * Holds the single flag of the goback request. backToRoot defaults to false until
 * setBackToRoot(true) is called, and check and help return null.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * goback: whether to leave the whole web stack (is_backtoroot).
 */
public class CommonGoBackBean extends ActionBean {
    private boolean backToRoot;

    public CommonGoBackBean() {
        super("goback");
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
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
