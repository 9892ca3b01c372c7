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
        if (json.has("typeStr")) {
            bean.setTypeStr(json.optString("typeStr"));
        }
        if (json.has("content")) {
            bean.setContent(json.optString("content"));
        }
        if (json.has("btnText1")) {
            bean.setBtnText1(json.optString("btnText1"));
        }
        if (json.has("btnText2")) {
            bean.setBtnText2(json.optString("btnText2"));
        }
        if (json.has("callBackName")) {
            bean.setCallBackName(json.optString("callBackName"));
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
