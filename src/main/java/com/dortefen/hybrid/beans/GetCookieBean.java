/*
 * Holds the key and callback for a local info lookup; unlike the fixed-name beans, the action name
 * is chosen by whoever builds it.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * get_user_info: one key of the local info (or all when empty) and the callback.
 */
public class GetCookieBean extends ActionBean {
    private String key;
    private String callback;

    public GetCookieBean(String action) {
        // The caller's action string goes straight to ActionBean, so one bean class can serve any
        // action name it is built with.
        super(action);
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
        // No rule ties key to callback: any combination, null included, passes check.
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
