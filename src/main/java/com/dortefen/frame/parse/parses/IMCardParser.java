/*
 * Turns the "imcardpage" action's JSON into an IMCardPageBean, copying pagedata and json only when
 * those keys exist, so absent keys leave the bean's own defaults.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.IMCardPageBean;
import org.json.JSONObject;

/**
 * 协议"imcardpage"的解析
 */
public class IMCardParser extends WebActionParser<IMCardPageBean> {

    public static final String ACTION = "imcardpage";

    @Override
    public IMCardPageBean parseWebjson(JSONObject json) throws Exception {
        // A null payload yields null rather than an empty bean.
        if (json == null) {
            return null;
        }
        IMCardPageBean bean = new IMCardPageBean();
        if (json.has("pagedata")) {
            bean.setPageData(json.optString("pagedata"));
        }
        if (json.has("json")) {
            bean.setJson(json.optString("json"));
        }
        return bean;
    }
}
