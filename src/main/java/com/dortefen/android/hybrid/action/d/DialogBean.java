/*
 * Carries one parsed "dialog" request from the page: the button layout, title, body text, the two
 * button labels and the name of the JavaScript function to call back. check and help both return
 * null. The fields are only set through plain setters, as DialogParser does.
 */
package com.dortefen.android.hybrid.action.d;

import com.dortefen.android.web.parse.ActionBean;

public class DialogBean extends ActionBean {

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    /**
     * Null when the page's type was neither "single" nor "double"; DialogAction then shows
     * nothing.
     */
    private ButtonType buttonType;

    private String title;

    private String content;

    private String firstText;

    private String secondText;

    /**
     * Name of a page-side JavaScript function, called with the tapped button's index.
     */
    private String callback;

    public enum ButtonType {
        SINGLE, DOUBLE
    }

    public DialogBean() {
        super("dialog");
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
