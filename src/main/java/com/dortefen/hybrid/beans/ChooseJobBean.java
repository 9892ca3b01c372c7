/*
 * Plain holder for the info_job_picker request. profession keeps the "id|name" text unsplit, and
 * check returns null for any content.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * info_job_picker: default profession "id|name" and the callback.
 */
public class ChooseJobBean extends ActionBean {
    public String profession;
    public String callback;

    public ChooseJobBean() {
        super("info_job_picker");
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
