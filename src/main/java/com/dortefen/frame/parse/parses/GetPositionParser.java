/*
 * Builds a GetPositionBean for "getposition" whose only input is the optional "callback" name; it
 * is copied only when the key exists, so an absent key keeps the bean's default, and null input
 * returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.GetPositionBean;
import org.json.JSONObject;

/**
 * 协议"getposition"的解析
 */
public class GetPositionParser extends WebActionParser<GetPositionBean> {

    public static final String ACTION = "getposition";

    @Override
    public GetPositionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        GetPositionBean bean = new GetPositionBean();
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
