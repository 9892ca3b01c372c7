/*
 * Builds a DeviceEventBean for "deviceevent" from the optional "type" and "callback" keys, each
 * copied as a string only when the key exists, so absent keys leave the bean's defaults; null
 * input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DeviceEventBean;
import org.json.JSONObject;

/**
 * 协议"deviceevent"的解析
 */
public class DeviceEventParser extends WebActionParser<DeviceEventBean> {

    public static final String ACTION = "deviceevent";

    @Override
    public DeviceEventBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        DeviceEventBean bean = new DeviceEventBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
