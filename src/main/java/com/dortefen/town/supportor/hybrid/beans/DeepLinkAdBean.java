/*
 * Public fields carry the jumpAction and callback of this action. check and help return null,
 * adding no validation or help text.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "openlink".
 */
public class DeepLinkAdBean extends ActionBean {
    public String jumpAction;
    public String callback;

    public DeepLinkAdBean() {
        super("openlink");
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
