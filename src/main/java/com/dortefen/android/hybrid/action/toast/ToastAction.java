/*
 * Holds the message of a toast request from a web page; check reports an error when the msg value
 * fails judgeValueLegal, and help returns a usage text with a sample JSON.
 */
package com.dortefen.android.hybrid.action.toast;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Toast提示
 */
public class ToastAction extends ActionBean {
    private String message;

    public ToastAction() {
        // Registers under the action name shared with ToastActionParser.
        super(ToastActionParser.ACTION);
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected WebActionErr check() {

        WebActionErr error = judgeValueLegal("msg", message);
        if (error != null) {
            return error;
        }
        return null;
    }

    @Override
    public String help() {
        return "调用native的toast显示提示" + "{\"action\":\"toast\",\"msg\":\"\"}" + "【msg】：toast的内容，必传,不能为空";
    }

}
