/*
 * Holds an event name and a result string. Unlike the other beans here, its constructor passes
 * null as the action name.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CommonPopBean extends ActionBean {

    public CommonPopBean() {
        // Passing null means this bean carries no fixed action string of its own.
        super(null);
    }

    private String deviceEventName;
    private String result;

    public String getDeviceEventName() {
        return deviceEventName;
    }

    public void setDeviceEventName(String deviceEventName) {
        this.deviceEventName = deviceEventName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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
