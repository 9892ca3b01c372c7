/*
 * Parameter holder for the set_title action with a single title string; check reports no error,
 * and help shows the title key empty.
 */
package com.dortefen.android.hybrid.action.title;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"set_title"的参数
 */
public class TitleData extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "set_title";
    private String title;

    public TitleData() {
        super(ACTION);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // The template is built from ACTION, so it follows any change to that constant.
        return "{\"action\":\"" + ACTION + "\",\"title\":\"\"}";
    }
}
