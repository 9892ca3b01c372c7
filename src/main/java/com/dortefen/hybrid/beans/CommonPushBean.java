/*
 * Holds an event name and a callback. The caller supplies the action name, so this one class
 * serves whatever action string is passed to its constructor.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CommonPushBean extends ActionBean {

    /**
     * The action string goes to the superclass unchanged, with no default and no check added here.
     */
    public CommonPushBean(String action) {
        super(action);
    }

    private String deviceEventName;
    private String callback;

    public String getDeviceEventName() {
        return deviceEventName;
    }

    public void setDeviceEventName(String deviceEventName) {
        this.deviceEventName = deviceEventName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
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
