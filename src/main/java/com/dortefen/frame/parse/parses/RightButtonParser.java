/*
 * Converts the "editbtn" action into a RightButtonBean with an enable flag, display text from the
 * txt key and a type, and returns null for null input.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.RightButtonBean;

import org.json.JSONObject;

/**
 * 协议"editbtn"的解析
 */
public class RightButtonParser extends WebActionParser<RightButtonBean> {

    public static final String ACTION = "editbtn";

    @Override
    public RightButtonBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        RightButtonBean bean = new RightButtonBean();
        // The true fallback means the button is enabled unless the payload says otherwise.
        bean.setEnable(json.optBoolean("enable", true));
        bean.setText(json.optString("txt", null));
        bean.setType(json.optString("type", null));
        return bean;
    }
}
