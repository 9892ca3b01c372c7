/*
 * Copies the weblog payload's ten known keys, each as a string, into a WebLogBean. Each setter
 * runs only when its key exists, so absent keys leave the bean's fields as they were and extra
 * keys are ignored. A null payload yields null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.WebLogBean;
import org.json.JSONObject;

/**
 * 协议"weblog"的解析
 */
public class WebLogParser extends WebActionParser<WebLogBean> {

    public static final String ACTION = "weblog";

    /** 最近一次weblog协议带来的cate，供之后的埋点使用 */
    public static String cate;

    @Override
    public WebLogBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        WebLogBean bean = new WebLogBean();
        // trackinfo is kept as text; if the page sends a nested object, optString hands back its
        // JSON string form.
        if (json.has("trackinfo")) {
            bean.setTrackinfo(json.optString("trackinfo"));
        }
        if (json.has("cacheNeedLog")) {
            bean.setCacheNeedLog(json.optString("cacheNeedLog"));
        }
        if (json.has("preloadNeedLog")) {
            bean.setPreloadNeedLog(json.optString("preloadNeedLog"));
        }
        if (json.has("actiontype")) {
            bean.setActiontype(json.optString("actiontype"));
        }
        if (json.has("pagetype")) {
            bean.setPagetype(json.optString("pagetype"));
        }
        if (json.has("requesturl")) {
            bean.setRequesturl(json.optString("requesturl"));
        }
        if (json.has("cate")) {
            bean.setCate(json.optString("cate"));
        }
        if (json.has("area")) {
            bean.setArea(json.optString("area"));
        }
        // forcesend stays a string, so a JSON true arrives as "true" and any comparison must be
        // done on text.
        if (json.has("forcesend")) {
            bean.setForcesend(json.optString("forcesend"));
        }
        if (json.has("source")) {
            bean.setSource(json.optString("source"));
        }
        return bean;
    }
}
