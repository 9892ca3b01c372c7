/*
 * Fills a TelBean for the "tel" action from nine text keys and one isencrypt flag; null input
 * returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.TelBean;

import org.json.JSONObject;

/**
 * 协议"tel"的解析
 */
public class TelParser extends WebActionParser<TelBean> {

    public static final String ACTION = "tel";

    @Override
    public TelBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        TelBean bean = new TelBean();
        // Every text key falls back to null, so a missing one stays null instead of becoming "".
        bean.setPhoneNum(json.optString("phonenum", null));
        bean.setInfoId(json.optString("infoid", null));
        bean.setCateId(json.optString("cateid", null));
        bean.setUsername(json.optString("username", null));
        bean.setLen(json.optString("len", null));
        // isencrypt is false when missing, and the strings "true" and "false" are also accepted.
        bean.setIsEncrypt(json.optBoolean("isencrypt"));
        bean.setTitle(json.optString("title", null));
        bean.setUrl(json.optString("url", null));
        bean.setContent(json.optString("content", null));
        bean.setRecomLog(json.optString("recomlog", null));
        return bean;
    }
}
