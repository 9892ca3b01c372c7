/*
 * Builds a GetCookieBean from the get_user_info action's JSON, copying key and callback only when
 * each key is present.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.GetCookieBean;
import org.json.JSONObject;

/**
 * 协议"get_user_info"的解析
 */
public class CookieParser extends WebActionParser<GetCookieBean> {

    public static final String ACTION = "get_user_info";

    @Override
    public GetCookieBean parseWebjson(JSONObject json) throws Exception {
        // A null object yields a null bean rather than an empty one.
        if (json == null) {
            return null;
        }
        GetCookieBean bean = new GetCookieBean();
        // An absent key leaves the field null, not the empty string optString would give.
        if (json.has("key")) {
            bean.setKey(json.optString("key"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
