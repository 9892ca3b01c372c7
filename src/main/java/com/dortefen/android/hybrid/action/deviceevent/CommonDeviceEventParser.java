/*
 * Builds a CommonDeviceEventBean from the JSON of the web action "device_event".
 */
package com.dortefen.android.hybrid.action.deviceevent;

import com.dortefen.android.web.parse.WebActionParser;
import org.json.JSONObject;

/**
 * 协议"device_event"的解析
 */
public class CommonDeviceEventParser extends WebActionParser<CommonDeviceEventBean> {

    public static final String ACTION = "device_event";

    @Override
    public CommonDeviceEventBean parseWebjson(JSONObject json) throws Exception {
        // A null object gives null instead of an empty bean.
        if (json == null) {
            return null;
        }
        CommonDeviceEventBean bean = new CommonDeviceEventBean();
        // An absent key leaves the field null; optString alone would give an empty string.
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
