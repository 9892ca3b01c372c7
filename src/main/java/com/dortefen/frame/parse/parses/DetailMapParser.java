/*
 * Builds a DetailMapBean for "detailmap" from up to five optional keys, each copied only when
 * present; null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DetailMapBean;
import org.json.JSONObject;

/**
 * 协议"detailmap"的解析
 */
public class DetailMapParser extends WebActionParser<DetailMapBean> {

    public static final String ACTION = "detailmap";

    @Override
    public DetailMapBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        DetailMapBean bean = new DetailMapBean();
        // "VillageName" is the one capitalised key; lookups are case sensitive, so "villagename"
        // would not be read.
        if (json.has("VillageName")) {
            bean.setVillageName(json.optString("VillageName"));
        }
        // lat and lon stay strings; no number parsing or range check happens here, so a value like
        // "31.2" is passed on unchanged.
        if (json.has("lat")) {
            bean.setLat(json.optString("lat"));
        }
        if (json.has("lon")) {
            bean.setLon(json.optString("lon"));
        }
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        if (json.has("lastname")) {
            bean.setLastname(json.optString("lastname"));
        }
        return bean;
    }
}
