/*
 * Carries the one title string of the set_title action; the setter stores it as given and neither
 * check nor help adds any rule.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * set_title: new page title.
 */
public class CommonTitleBean extends ActionBean {
    private String title;

    public CommonTitleBean() {
        super("set_title");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected WebActionErr check() {
        // An empty or null title passes, since check returns null for every state.
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
