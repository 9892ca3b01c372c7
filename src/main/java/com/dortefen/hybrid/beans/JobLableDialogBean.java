/*
 * Holds the settings of the publish_label popup, placeholder text, count limits and callback name,
 * as public string fields.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_label: label input popup.
 */
public class JobLableDialogBean extends ActionBean {
    public String placeholder;
    /**
     * Both limits are kept as strings, so turning them into numbers is left to whoever reads them.
     */
    public String maxCount;
    public String minCount;
    public String callback;

    public JobLableDialogBean() {
        super("publish_label");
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
