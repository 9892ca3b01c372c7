/*
 * Carries the url of a "clearcache" request. The url may stay null, since check returns null
 * without reading it, and help shows it empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"clearcache"的参数
 */
public class ClearCashBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "clearcache";
    private String url;

    public ClearCashBean() {
        super(ACTION);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"url\":\"\"}";
    }
}
