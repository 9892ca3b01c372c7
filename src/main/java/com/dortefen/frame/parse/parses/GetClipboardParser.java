/*
 * Builds a GetClipboardBean for "get_clipboard", assigning "callback" directly to the bean's
 * public callback field; a missing key leaves that field untouched and a null request returns
 * null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.GetClipboardBean;
import org.json.JSONObject;

/**
 * 协议"get_clipboard"的解析
 */
public class GetClipboardParser extends WebActionParser<GetClipboardBean> {

    public static final String ACTION = "get_clipboard";

    @Override
    public GetClipboardBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        GetClipboardBean bean = new GetClipboardBean();
        if (json.has("callback")) {
            bean.callback = json.optString("callback");
        }
        return bean;
    }
}
