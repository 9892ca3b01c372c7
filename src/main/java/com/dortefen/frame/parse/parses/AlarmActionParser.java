/*
 * Turns a "setarrayalarm" request into an ArrayAlarmBean by passing each element of its "alarms"
 * array to one reused RemindPushParser. A null request yields null; a missing or non-array
 * "alarms" yields the bean with nothing added.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ArrayAlarmBean;
import com.dortefen.frame.parse.beans.RemindPushBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协议"setarrayalarm"的解析：alarms中的每一项按"setalarm"解析
 */
public class AlarmActionParser extends WebActionParser<ArrayAlarmBean> {

    public static final String ACTION = "setarrayalarm";

    @Override
    public ArrayAlarmBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ArrayAlarmBean bean = new ArrayAlarmBean();
        JSONArray alarms = json.optJSONArray("alarms");
        if (alarms != null) {
            RemindPushParser parser = new RemindPushParser();
            for (int i = 0; i < alarms.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and only
                // non-null parse results are appended, so the list can end up shorter than the
                // array.
                RemindPushBean alarm = parser.parseWebjson(alarms.optJSONObject(i));
                if (alarm != null) {
                    bean.getAlarmList().add(alarm);
                }
            }
        }
        return bean;
    }
}
