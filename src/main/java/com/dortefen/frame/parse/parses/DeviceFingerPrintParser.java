/*
 * Handles the action string "devicefingerprint" by returning a new DeviceFingerPrintBean for any
 * non-null request, reading no keys, so every field of the result keeps its default; null input
 * returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DeviceFingerPrintBean;
import org.json.JSONObject;

/**
 * 协议"device_finger_print"的解析
 */
public class DeviceFingerPrintParser extends WebActionParser<DeviceFingerPrintBean> {

    public static final String ACTION = "devicefingerprint";

    @Override
    public DeviceFingerPrintBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        DeviceFingerPrintBean bean = new DeviceFingerPrintBean();

        return bean;
    }
}
