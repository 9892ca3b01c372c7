/*
 * Describes a dialog action through private fields with getters and setters. The action name is
 * fixed to dialog, and check and help both return null.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * dialog: a one- or two-button alert; a missing type stays SINGLE.
 */
public class CommonDialogBean extends ActionBean {
    /**
     * Starts as SINGLE, so a request without a type still has one.
     */
    private Type type = Type.SINGLE;
    private String title;
    private String content;
    private String firstText;
    private String secondText;
    private String callback;

    public CommonDialogBean() {
        super("dialog");
    }

    public Type getType() {
        return type;
    }

    /**
     * There is no null check, so setType(null) replaces the SINGLE default with null.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * SINGLE and DOUBLE match the one-button and two-button forms.
     */
    public enum Type {
        SINGLE, DOUBLE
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
