/*
 * Marks a request whose action string is "devicefingerprint". It carries no fields, check returns
 * null, and help shows only the action.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"device_finger_print"的参数
 */
public class DeviceFingerPrintBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "devicefingerprint";

    public DeviceFingerPrintBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\"}";
    }
}
