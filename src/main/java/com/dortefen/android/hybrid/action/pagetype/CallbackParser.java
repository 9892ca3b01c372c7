/*
 * Turns the action JSON into a CallbackBean named hybrid_page_type holding the callback string, or
 * returns null for a null object.
 */
package com.dortefen.android.hybrid.action.pagetype;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 功能描述：解析 hybrid_page_type 动作，读取 callback 参数
 */

public class CallbackParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseCallback(json);
    }

    public CallbackBean parseCallback(JSONObject json) {
        if (null == json) return null;
        CallbackBean callbackBean = new CallbackBean("hybrid_page_type");
        // optString yields an empty string when callback is absent.
        callbackBean.setCallback(json.optString("callback"));
        return callbackBean;
    }
}
