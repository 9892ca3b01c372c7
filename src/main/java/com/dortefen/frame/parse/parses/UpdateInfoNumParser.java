/*
 * Builds an UpdateInfoNumBean from the update_infonum payload, returning null for a null payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.UpdateInfoNumBean;
import org.json.JSONObject;

/**
 * 协议"update_infonum"的解析
 */
public class UpdateInfoNumParser extends WebActionParser<UpdateInfoNumBean> {

    public static final String ACTION = "update_infonum";

    @Override
    public UpdateInfoNumBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        UpdateInfoNumBean bean = new UpdateInfoNumBean();
        // num is stored as a string even when the JSON holds a number, because optString converts
        // it. When the key is absent, setNum is never called.
        if (json.has("num")) {
            bean.setNum(json.optString("num"));
        }
        return bean;
    }
}
