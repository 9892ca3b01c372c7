/*
 * Maps the alarm action named by ACTION into a RemindPushBean. content, type, n, time, title,
 * alert and sound are copied as strings and interval as an int, each only when its key exists. A
 * null payload returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.RemindPushBean;
import org.json.JSONObject;

/**
 * 协议"setarrayalarm"的解析
 */
public class RemindPushParser extends WebActionParser<RemindPushBean> {

    public static final String ACTION = "setalarm";

    @Override
    public RemindPushBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        RemindPushBean bean = new RemindPushBean();
        if (json.has("content")) {
            bean.setContent(json.optString("content"));
        }
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("n")) {
            bean.setN(json.optString("n"));
        }
        if (json.has("time")) {
            bean.setTime(json.optString("time"));
        }
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        if (json.has("alert")) {
            bean.setAlert(json.optString("alert"));
        }
        if (json.has("sound")) {
            bean.setSound(json.optString("sound"));
        }
        // optInt also accepts a numeric string, so "30" becomes 30; a value it cannot convert
        // becomes 0.
        if (json.has("interval")) {
            bean.setInterval(json.optInt("interval"));
        }
        return bean;
    }
}
