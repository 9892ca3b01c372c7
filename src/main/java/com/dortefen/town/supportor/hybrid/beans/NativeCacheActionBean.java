/*
 * Carries a key, a value and a callback name for a cache action. check and help return null, so no
 * validation or help text is added.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "get_cache / put_cache".
 */
public class NativeCacheActionBean extends ActionBean {
    private String key;
    private String value;
    private String callback;

    public NativeCacheActionBean() {
        super("cache");
    }

    /**
     * Lets the caller choose the action name; the no-argument constructor registers "cache".
     */
    public NativeCacheActionBean(String action) {
        super(action);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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
