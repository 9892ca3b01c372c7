package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * show_publish_finish: a post of a category is done (also posted on the Rx bus).
 */
public class CommonPublishFinishBean extends ActionBean {
    public String cateid;
    public String source;
    public String infoid;

    public CommonPublishFinishBean() {
        super("show_publish_finish");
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
