/*
 * Public fields carry the input box's settings: operation type, callback, button text, initial and
 * hint text, two send text colours, a length limit and whether to hide after sending. check and
 * help return null.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Parameters of the web action "inputView".
 */
public class CommonInputViewBean extends ActionBean {
    public String operationType;
    public String callback;
    public String sendText;
    public String initText;
    public String hintText;
    public String sendTextEnableColor;
    public String sendTextUnableColor;
    public int maxTextLength;
    public boolean hideAfterSend;

    public CommonInputViewBean() {
        super("inputView");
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
