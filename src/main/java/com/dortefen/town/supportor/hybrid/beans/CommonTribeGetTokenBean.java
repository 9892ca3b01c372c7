/*
 * Carries only the callback name the page gives for this action, registered under
 * "tribe_get_token". check and help return null, so it adds no validation or help text.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "tribe_get_token".
 */
public class CommonTribeGetTokenBean extends ActionBean {
    private String callback;

    public CommonTribeGetTokenBean() {
        super("tribe_get_token");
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
