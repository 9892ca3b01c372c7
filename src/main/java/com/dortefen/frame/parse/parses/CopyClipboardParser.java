/*
 * Builds a CopyClipboardBean for "set_clipboard", writing the "data" value straight into the
 * bean's public data field rather than through a setter; a missing "data" leaves that field
 * untouched, and null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.CopyClipboardBean;
import org.json.JSONObject;

/**
 * 协议"set_clipboard"的解析
 */
public class CopyClipboardParser extends WebActionParser<CopyClipboardBean> {

    public static final String ACTION = "set_clipboard";

    @Override
    public CopyClipboardBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        CopyClipboardBean bean = new CopyClipboardBean();
        if (json.has("data")) {
            bean.data = json.optString("data");
        }
        return bean;
    }
}
