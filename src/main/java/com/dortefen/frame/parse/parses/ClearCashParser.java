/*
 * Builds a ClearCashBean for the "clearcache" action, copying "url" only when that key exists so a
 * missing one leaves the bean's default; null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ClearCashBean;
import org.json.JSONObject;

/**
 * 协议"clearcache"的解析
 */
public class ClearCashParser extends WebActionParser<ClearCashBean> {

    public static final String ACTION = "clearcache";

    @Override
    public ClearCashBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ClearCashBean bean = new ClearCashBean();
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        return bean;
    }
}
