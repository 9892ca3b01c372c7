/*
 * Holds the publish_input_progress values. progress is a plain int that is not clamped to 0-100
 * here, and check returns null for any value.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_input_progress: form progress (0-100) and subtitle.
 */
public class CommonPublishInputProgressBean extends ActionBean {
    public int progress;
    public String subTitle;

    public CommonPublishInputProgressBean() {
        super("publish_input_progress");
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
