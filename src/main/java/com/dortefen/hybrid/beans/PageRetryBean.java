/*
 * Carries the url of the retry action in one field set and read through accessors, with no
 * validation.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * retry: the url to reload from the error view.
 */
public class PageRetryBean extends ActionBean {
    private String url;

    public PageRetryBean() {
        super("retry");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected WebActionErr check() {
        // A null or empty url passes; check returns null unconditionally.
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
