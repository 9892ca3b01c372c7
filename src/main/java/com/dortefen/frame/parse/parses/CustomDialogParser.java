/*
 * Builds a CustomDialogBean for "dialog": the raw "type" text is kept, then mapped onto
 * CustomDialogBean.TYPE, and the content, two button labels, callback, title and image URL are
 * copied when present. Null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.CustomDialogBean;
import org.json.JSONObject;

/**
 * 协议"dialog"的解析
 */
public class CustomDialogParser extends WebActionParser<CustomDialogBean> {

    public static final String ACTION = "dialog";

    @Override
    public CustomDialogBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        CustomDialogBean bean = new CustomDialogBean();
        String type = json.optString("type");
        bean.setTypeStr(type);
        bean.setType(CustomDialogBean.TYPE.CUSTOM); // a type of its own: a dialog registered under that name
        // Matching ignores case and has no break, so a type such as "xyz" that names no constant
        // keeps CUSTOM, while one matching a constant's name in any letter case replaces it.
        for (CustomDialogBean.TYPE t : CustomDialogBean.TYPE.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                bean.setType(t);
            }
        }
        if (json.has("content")) {
            bean.setContent(json.optString("content"));
        }
        if (json.has("btn1_txt")) {
            bean.setBtnText1(json.optString("btn1_txt"));
        }
        if (json.has("btn2_txt")) {
            bean.setBtnText2(json.optString("btn2_txt"));
        }
        if (json.has("callback")) {
            // The "callback" key lands in setCallBackName.
            bean.setCallBackName(json.optString("callback"));
        }
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        if (json.has("imageUrl")) {
            bean.setImageUrl(json.optString("imageUrl"));
        }
        return bean;
    }
}
