/*
 * Returns a SucceedBackLogicBean for the "succeed_back_logic" action that carries only identify,
 * copied when its key is present. Every other key is ignored, and a null payload yields null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.SucceedBackLogicBean;
import org.json.JSONObject;

/**
 * 协议"succeed_back_logic"的解析
 */
public class SucceedBackLogicParser extends WebActionParser<SucceedBackLogicBean> {

    public static final String ACTION = "succeed_back_logic";

    @Override
    public SucceedBackLogicBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        SucceedBackLogicBean bean = new SucceedBackLogicBean();
        if (json.has("identify")) {
            bean.setIdentify(json.optString("identify"));
        }
        return bean;
    }
}
