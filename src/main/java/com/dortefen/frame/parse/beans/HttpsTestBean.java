/*
 * Carries a url and a callback for "vali_url". Neither is validated here, since check returns null
 * without reading them, and help lists both empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"vali_url"的参数
 */
public class HttpsTestBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "vali_url";
    /**
     * Kept as a plain string; nothing here parses it or requires a particular scheme.
     */
    private String url;
    private String callback;

    public HttpsTestBean() {
        super(ACTION);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
        return "{\"action\":\"" + ACTION + "\",\"url\":\"\",\"callback\":\"\"}";
    }
}
