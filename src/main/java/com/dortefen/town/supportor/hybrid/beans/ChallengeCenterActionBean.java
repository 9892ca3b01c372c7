/*
 * Carries the url and callback name of this web action, registered with ActionBean under its
 * action name. check and help both return null, so the bean adds no validation and no help text.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "challengecenter_auth_sdk".
 */
public class ChallengeCenterActionBean extends ActionBean {
    private String url;
    private String callback;

    public ChallengeCenterActionBean() {
        super("challengecenter_auth_sdk");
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
        return null;
    }
}
