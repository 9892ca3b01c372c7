/*
 * Carries the key and callback of the "get_pagetrans_param" web action; each is set through its
 * setter and returned as stored, and check() and help() both return null.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "get_pagetrans_param".
 */
public class PagetransParamBean extends ActionBean {
    /**
     * Stays null until setKey is called; check() does not look at it.
     */
    private String key;
    private String callback;

    public PagetransParamBean() {
        super("get_pagetrans_param");
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
        return null;
    }
}
