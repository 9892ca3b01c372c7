/*
 * Carries operate and source strings for "param_modify". Both are null until set, and check
 * returns null without reading them.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"param_modify"的参数
 */
public class ParamModifyBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "param_modify";
    /**
     * Any string is accepted; the allowed operations are neither listed nor enforced here.
     */
    private String operate;
    private String source;

    public ParamModifyBean() {
        super(ACTION);
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"operate\":\"\",\"source\":\"\"}";
    }
}
