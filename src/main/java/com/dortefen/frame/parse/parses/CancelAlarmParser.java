/*
 * Builds a CancelAlarmBean for "cancelalarm" from the optional "cancelId" key; the lookup is case
 * sensitive, so "cancelid" would not be read, and a null request returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.CancelAlarmBean;
import org.json.JSONObject;

/**
 * 协议"cancelalarm"的解析
 */
public class CancelAlarmParser extends WebActionParser<CancelAlarmBean> {

    public static final String ACTION = "cancelalarm";

    @Override
    public CancelAlarmBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        CancelAlarmBean bean = new CancelAlarmBean();
        if (json.has("cancelId")) {
            bean.setCancelId(json.optString("cancelId"));
        }
        return bean;
    }
}
