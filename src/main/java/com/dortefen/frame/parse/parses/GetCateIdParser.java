/*
 * Builds a GetCateIdBean for the action string "setcateid" from the lower-case "cateid" key, which
 * goes to setCateId; the id stays a string and is copied only when present, and null input returns
 * null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.GetCateIdBean;
import org.json.JSONObject;

/**
 * 协议"setcateid"的解析
 */
public class GetCateIdParser extends WebActionParser<GetCateIdBean> {

    public static final String ACTION = "setcateid";

    @Override
    public GetCateIdBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        GetCateIdBean bean = new GetCateIdBean();
        if (json.has("cateid")) {
            bean.setCateId(json.optString("cateid"));
        }
        return bean;
    }
}
