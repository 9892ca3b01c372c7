/*
 * Turns the JSON object of a "remind" web action into an IMRemindActionBean by copying five string
 * members and the numeric "isbiz" flag; a null object gives null.
 */
package com.dortefen.im.client.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.im.client.entity.IMRemindActionBean;

import org.json.JSONObject;

/** Reads "remind". */
public class RemindParser extends WebActionParser<IMRemindActionBean> {
    @Override
    public IMRemindActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        IMRemindActionBean bean = new IMRemindActionBean();
        bean.setInfoid(json.optString("infoid"));
        bean.setTitle(json.optString("title"));
        bean.setUid(json.optString("uid"));
        bean.setUrl(json.optString("url"));
        bean.setCateinfo(json.optString("cateinfo"));
        // optInt yields 0 when "isbiz" is missing or not a number, so such a bean reads as not
        // biz.
        bean.setBiz(json.optInt("isbiz"));
        return bean;
    }
}
