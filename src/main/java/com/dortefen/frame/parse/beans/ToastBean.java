/*
 * Carries the text for the toast action, a native toast shown at a web page's request. check()
 * demands a value before the action runs.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 调用native toast的bean
 *
 */
public class ToastBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    /**
     * Matches the name passed to super in the constructor.
     */
    public static final String ACTION = "toast";
    private String text;

    public ToastBean() {
        super("toast");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected WebActionErr check() {
        WebActionErr err;
        // The text is checked under the protocol key msg, the key that help() documents.
        err = judgeValueLegal("msg", text);
        if (err != null)
            return err;
        return null;
    }

    @Override
    public String help() {
        return "调用native的toast显示提示" + "{\"action\":\"toast\",\"msg\":\"\"}"
                + "【msg】：toast的内容，必传,不能为空";
    }

}
