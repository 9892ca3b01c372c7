/*
 * Maps the wx_auth payload onto a WXAuthBean by writing its public callback field directly; a null
 * payload gives null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.WXAuthBean;
import org.json.JSONObject;

/**
 * 协议"wx_auth"的解析
 */
public class WXAuthParser extends WebActionParser<WXAuthBean> {

    public static final String ACTION = "wx_auth";

    @Override
    public WXAuthBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        WXAuthBean bean = new WXAuthBean();
        // Without a callback key the field keeps whatever WXAuthBean gives it initially.
        if (json.has("callback")) {
            bean.callback = json.optString("callback");
        }
        return bean;
    }
}
