/*
 * Holds the default value and callback name of the publish_inputHouseSize action as strings behind
 * getters and setters, with no validation.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_inputHouseSize: floor-area input.
 */
public class PublishInputHouseSizeBean extends ActionBean {
    /**
     * Kept as text, not a number, so a blank or non-numeric default reaches the reader unchanged
     * and any parsing happens there.
     */
    private String defaultValue;
    private String callback;

    public PublishInputHouseSizeBean() {
        super("publish_inputHouseSize");
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        // Neither a missing callback nor a bad default is caught here.
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
