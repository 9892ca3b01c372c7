/*
 * Holds a parsed "pick_img" action: the count that PickImageParser reads from the maxcount key and
 * the name of the JavaScript function to call back. The parser fills both fields.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CommonPickImageBean extends ActionBean {
    private int macCount;
    private String callback;

    public CommonPickImageBean() {
        super("pick_img");
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setMacCount(int macCount) {
        this.macCount = macCount;
    }

    public String getCallback() {
        return callback;
    }

    public int getMacCount() {
        return macCount;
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
