/*
 * Plain holder for the new_publish_draft request: operation type, category id, callback, msg and
 * data, all as unparsed strings. check returns null for any content.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * new_publish_draft: get/save/delete the form draft of a category.
 */
public class CommonPublishDraftBean extends ActionBean {
    public String type;
    public String cateid;
    public String callback;
    public String msg;
    public String data;

    public CommonPublishDraftBean() {
        super("new_publish_draft");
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
