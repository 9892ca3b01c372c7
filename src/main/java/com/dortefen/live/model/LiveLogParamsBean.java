package com.dortefen.live.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Extra action-log parameters of a live room ("logParams" of the protocol), added to every log.
 */
public class LiveLogParamsBean implements Serializable {
    public HashMap<String, Object> logParamsMap;

    /** Null for empty or malformed JSON. */
    public static LiveLogParamsBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            LiveLogParamsBean bean = new LiveLogParamsBean();
            bean.logParamsMap = new HashMap<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bean.logParamsMap.put(key, o.opt(key));
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
