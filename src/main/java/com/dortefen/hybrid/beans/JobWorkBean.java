/*
 * Holds one work-experience entry of publish_experience, company, job and start and end times,
 * plus callback names and deleteId, as public fields.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_experience: one work-experience entry.
 */
public class JobWorkBean extends ActionBean {
    public String companyName;
    public String jobName;
    public String startTime;
    public String endTime;
    public String deleteCallback;
    public String callback;
    /**
     * The entry is named by deleteId here, where JobEducationBean uses id.
     */
    public String deleteId;

    public JobWorkBean() {
        super("publish_experience");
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
