/*
 * Builds a CommonGetLocalDataBean for "get_local_data" from two optional keys, "callback" and
 * "type", both kept as unchecked strings. Each is copied only when present; a null request returns
 * null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.CommonGetLocalDataBean;
import org.json.JSONObject;

/**
 * 协议"get_local_data"的解析
 */
public class CommonGetLocalDataParser extends WebActionParser<CommonGetLocalDataBean> {

    public static final String ACTION = "get_local_data";

    @Override
    public CommonGetLocalDataBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        CommonGetLocalDataBean bean = new CommonGetLocalDataBean();
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        return bean;
    }
}
