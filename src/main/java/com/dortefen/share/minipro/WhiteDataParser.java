/*
 * Turns the whitelist JSON into a WhiteDataBean. Null or empty input yields null, while text that
 * is not a JSON object throws JSONException. A missing code or version becomes -1, and a missing
 * data object yields a bean with only the code and an empty map.
 */
package com.dortefen.share.minipro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the whitelist response:
 * {"code":200,"data":{"version":3,"list":[{"source":"s1","appid":"wx..","path":"pages/","showdialog":true}]}}
 * Entries without a source are skipped.
 */
public class WhiteDataParser {

    public WhiteDataBean parse(String content) throws JSONException {
        if (content == null || content.length() == 0) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        WhiteDataBean bean = new WhiteDataBean();
        bean.code = json.optInt("code", -1);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return bean;
        }
        bean.version = data.optLong("version", -1);
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which ends the whole
                // parse rather than skipping that entry.
                JSONObject item = list.getJSONObject(i);
                String source = item.optString("source");
                // optString returns "" for a missing key, so a missing source and an empty source
                // are both skipped.
                if (source.length() == 0) {
                    continue;
                }
                WhiteDataBean.WhiteItemBean itemBean = new WhiteDataBean.WhiteItemBean();
                itemBean.appid = item.optString("appid");
                itemBean.path = item.optString("path");
                itemBean.showDialog = item.optBoolean("showdialog", false);
                // A repeated source overwrites the earlier entry. With two "s1" entries, only the
                // later one stays in the map.
                bean.map.put(source, itemBean);
            }
        }
        return bean;
    }
}
