/*
 * Reads operate and source from the "param_modify" action into a ParamModifyBean, setting each
 * only when its key exists, and returns null when handed a null payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ParamModifyBean;
import org.json.JSONObject;

/**
 * 协议"param_modify"的解析
 */
public class ParamModifyParser extends WebActionParser<ParamModifyBean> {

    public static final String ACTION = "param_modify";

    @Override
    public ParamModifyBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ParamModifyBean bean = new ParamModifyBean();
        // A present but non-string operate is stored in its text form by optString.
        if (json.has("operate")) {
            bean.setOperate(json.optString("operate"));
        }
        if (json.has("source")) {
            bean.setSource(json.optString("source"));
        }
        return bean;
    }
}
