/*
 * Holds the "multi_extend_btn" action: a callback name and a list of buttons, each with a key, a
 * value and display text, all exposed as public fields. check() accepts any values and help()
 * returns null.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class MutiExtendButtonBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "multi_extend_btn";

    public String callback;
    public List<ExtendButton> btns;

    public MutiExtendButtonBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    public static class ExtendButton {
        public String key;
        public String value;
        public String text;
    }
}
