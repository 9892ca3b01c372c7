/*
 * Parameter holder for the publish_input_progress action, with public progress and subTitle
 * fields; check returns null, so any values pass.
 */
package com.dortefen.android.hybrid.action.progress;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"publish_input_progress"的参数
 */
public class ProgressActionBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "publish_input_progress";
    public int progress;
    public String subTitle;

    public ProgressActionBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // Both keys appear as empty strings in the template, although progress is an int field.
        return "{\"action\":\"" + ACTION + "\",\"progress\":\"\",\"subTitle\":\"\"}";
    }
}
