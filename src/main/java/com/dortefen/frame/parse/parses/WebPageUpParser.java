/*
 * Handles the webpageup action, which reads no fields from its payload. Any non-null payload gives
 * a fresh, empty WebPageUpBean, and null gives null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.WebPageUpBean;
import org.json.JSONObject;

/**
 * 协议"webpageup"的解析
 */
public class WebPageUpParser extends WebActionParser<WebPageUpBean> {

    public static final String ACTION = "webpageup";

    @Override
    public WebPageUpBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        // Nothing is copied from json, so the payload's keys have no effect on the result.
        WebPageUpBean bean = new WebPageUpBean();

        return bean;
    }
}
