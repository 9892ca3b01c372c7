/*
 * Holds one education entry of the publish_education action (school, major, graduation time, entry
 * id) and two separate callback names, one of them for deletion, as public fields.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_education: one education entry, handed to PublishEducationActivity.
 */
public class JobEducationBean extends ActionBean {
    public String schoolName;
    public String majorName;
    public String graduateTime;
    public String deleteCallback;
    public String callback;
    public String id;

    public JobEducationBean() {
        super("publish_education");
    }

    @Override
    protected WebActionErr check() {
        // Every field may be null or empty; check never rejects one.
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
