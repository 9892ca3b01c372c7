/*
 * Builds a ChangeTitleBean for "changetitle" from the optional "title" and "rightbtn" keys, each
 * copied only when present; null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ChangeTitleBean;
import org.json.JSONObject;

/**
 * 协议"changetitle"的解析
 */
public class ChangeTitleParser extends WebActionParser<ChangeTitleBean> {

    public static final String ACTION = "changetitle";

    @Override
    public ChangeTitleBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ChangeTitleBean bean = new ChangeTitleBean();
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        // The key is lower case "rightbtn" although the setter is setRightBtn.
        if (json.has("rightbtn")) {
            bean.setRightBtn(json.optString("rightbtn"));
        }
        return bean;
    }
}
