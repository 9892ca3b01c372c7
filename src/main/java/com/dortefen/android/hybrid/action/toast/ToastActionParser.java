/*
 * Turns a toast action's JSON object into a ToastAction, copying the msg value when it is present.
 */
package com.dortefen.android.hybrid.action.toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析toast action
 */
public class ToastActionParser extends WebActionParser {
    public static final String ACTION = "toast";
    public static final String KEY_MSG = "msg";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws JSONException {
        return parseBean(json);
    }

    public ToastAction parseBean(JSONObject json) throws JSONException {

        // A null object yields no bean rather than an exception.
        if (json == null) {
            return null;
        }
        ToastAction bean = new ToastAction();
        // When msg is absent the message stays null and the bean is still returned.
        if (json.has(KEY_MSG)) {
            bean.setMessage(json.getString(KEY_MSG));
        }
        return bean;
    }
}
