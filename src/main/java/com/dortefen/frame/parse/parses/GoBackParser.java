/*
 * Handles "goback" by returning a new GoBackBean for any non-null request without reading any keys
 * from it; a null request returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.GoBackBean;
import org.json.JSONObject;

/**
 * 协议"goback"的解析
 */
public class GoBackParser extends WebActionParser<GoBackBean> {

    public static final String ACTION = "goback";

    @Override
    public GoBackBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        GoBackBean bean = new GoBackBean();

        return bean;
    }
}
