/*
 * Carries the callback name of the "open_settings" web action; the value is set through its setter
 * and returned as stored, and check() and help() both return null.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "open_settings".
 */
public class OpenSettingsBean extends ActionBean {
    private String callback;

    public OpenSettingsBean() {
        super("open_settings");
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
