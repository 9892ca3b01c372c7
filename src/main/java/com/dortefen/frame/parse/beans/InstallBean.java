/*
 * Carries callback and scheme for "is_app_installed" in public fields with no accessors. Both are
 * null until assigned, and check accepts that.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"is_app_installed"的参数
 */
public class InstallBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "is_app_installed";
    public String callback;
    public String scheme;

    public InstallBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"callback\":\"\",\"scheme\":\"\"}";
    }
}
