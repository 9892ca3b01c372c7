/*
 * Builds a ShowPicBean for "showpic" by splitting two comma-separated strings into arrays and
 * reading an index.
 */
package com.dortefen.frame.parse.parses;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ShowPicBean;

import org.json.JSONObject;

/**
 * 协议"showpic"的解析：url_arr与text_arr为逗号分隔的列表
 */
public class ShowPicParser extends WebActionParser<ShowPicBean> {

    public static final String ACTION = "showpic";

    @Override
    public ShowPicBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ShowPicBean bean = new ShowPicBean();
        // A missing url_arr gives "" from optString, so the array stays unset. "a.jpg,b.jpg"
        // splits into two entries, and split drops trailing empty parts.
        String urls = json.optString("url_arr");
        if (!TextUtils.isEmpty(urls)) {
            bean.setUrlArr(urls.split(","));
        }
        String texts = json.optString("text_arr");
        if (!TextUtils.isEmpty(texts)) {
            bean.setTextArr(texts.split(","));
        }
        // A missing or unconvertible index becomes 0.
        bean.setIndex(json.optInt("index"));
        return bean;
    }
}
