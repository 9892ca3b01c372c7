package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_keyboardAlert: hint strip above the keyboard.
 */
public class JobNameDialogBean extends ActionBean {
    /**
     * Holds the message, colour and two flags of the publish_keyboardAlert hint strip as public
     * fields.
     */
    public String msg;
    public String textColor;
    /**
     * The booleans start false, so a bean whose flags were never set reads as show false and
     * isShowErr false.
     */
    public boolean show;
    public boolean isShowErr;

    public JobNameDialogBean() {
        super("publish_keyboardAlert");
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
