/*
 * Parameter holder for the comment_input_box action, with placeholder, length limit, limit
 * message, initial value and callback, each reached through a plain getter and setter. check
 * returns null, so nothing is validated or defaulted here. The help template lists every key with
 * an empty value.
 */
package com.dortefen.android.hybrid.action.textinput;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"comment_input_box"的参数
 */
public class TextInputData extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "comment_input_box";
    private String placeholder;
    /**
     * Kept as a string like every other field here; this class never parses it as a number.
     */
    private String maxLength;
    private String maxMessage;
    private String value;
    private String callback;

    public TextInputData() {
        super(ACTION);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getMaxMessage() {
        return maxMessage;
    }

    public void setMaxMessage(String maxMessage) {
        this.maxMessage = maxMessage;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        // No error for any combination of values, including all fields left null.
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"placeholder\":\"\",\"maxLength\":\"\",\"maxMessage\":\"\",\"value\":\"\",\"callback\":\"\"}";
    }
}
