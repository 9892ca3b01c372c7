/*
 * Decodes the "loadpage" navigation action into a PageJumpBean. The whole payload is kept as text,
 * then each known key is read with a fallback: absent string keys stay null, absent flags become
 * false and locate_demand becomes 0. Only action and hide_collection are gated by has. An optional
 * logParam object is flattened into a string map.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PageJumpBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 页面跳转协议（loadpage）的解析，读取PageJumpBean.toAllJson写出的各个key
 */
public class PageJumpParser extends WebActionParser<PageJumpBean> {

    public static final String ACTION = "loadpage";

    @Override
    public PageJumpBean parseWebjson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        PageJumpBean bean = new PageJumpBean();
        // The raw JSON text is stored before any reads, so the bean keeps every key, including
        // ones this parser does not map.
        bean.setActionJson(json.toString());
        if (json.has("action")) {
            bean.setAction(json.optString("action"));
        }
        // The null fallback keeps a missing url distinct from an empty one, where plain optString
        // would give "".
        bean.setUrl(json.optString("url", null));
        bean.setPageType(json.optString("pagetype", null));
        bean.setTitle(json.optString("title", null));
        bean.setShowArea(json.optBoolean("showarea"));
        bean.setFinish(json.optBoolean("isfinish"));
        bean.setShowPub(json.optBoolean("showpub"));
        bean.setBackToRoot(json.optBoolean("backtoroot"));
        bean.setBackProtocol(json.optString("backprotocal", null));
        bean.setTopRight(json.optString("top_right", null));
        bean.setRecordRecent(json.optBoolean("is_recent"));
        bean.setShowSift(json.optBoolean("showsift"));
        bean.setSupportRecovery(json.optBoolean("recovery"));
        bean.setBackType(json.optString("backtype", null));
        bean.setDomainTips(json.optString("domainTips", null));
        bean.setMark(json.optString("ABMark", null));
        // The value is inverted and applied only when present: hide_collection true gives
        // showCollectionBtn false, and without the key the bean's default stays.
        if (json.has("hide_collection")) {
            bean.setShowCollectionBtn(!json.optBoolean("hide_collection"));
        }
        bean.setCollectionUrl(json.optString("url_collection", null));
        bean.setJsCallback(json.optString("js_callback", null));
        bean.setSupportPullRefresh(json.optBoolean("pullRefresh"));
        bean.setLocateDemand(json.optInt("locate_demand"));
        bean.setFull(json.optBoolean("full"));
        bean.setNostep(json.optBoolean("nostep"));
        bean.setPartner(json.optBoolean("partner"));
        bean.setListname(json.optString("list_name", null));
        bean.setAnim(json.optString("anim", null));
        bean.setCategoryId(json.optString("categoryid", null));
        bean.setTradeline(json.optString("tradeline", null));
        bean.setSupportcity(json.optString("supportcity", null));
        bean.setRequestType(json.optString("requesttype", null));
        // Each logParam value becomes a string through optString, so {"a":1} maps "a" to "1"; the
        // map is set only when logParam is an object.
        JSONObject logParam = json.optJSONObject("logParam");
        if (logParam != null) {
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = logParam.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, logParam.optString(key));
            }
            bean.setLogParamMap(map);
        }
        return bean;
    }
}
