/*
 * Maps a "browse" request onto BrowseBean, copying up to twenty-three keys one by one. Every key
 * is optional: each is guarded by has, so an absent key leaves that bean property at its default
 * instead of receiving optString's fallback. All values are read as strings except "key", which is
 * read as a long. A null request returns null rather than an empty bean.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.BrowseBean;

import org.json.JSONObject;

/**
 * 协议"browse"的解析
 */
public class BrowseParser extends WebActionParser<BrowseBean> {

    public static final String ACTION = "browse";

    @Override
    public BrowseBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        BrowseBean bean = new BrowseBean();
        if (json.has("updatetime")) {
            bean.setUpdatetime(json.optString("updatetime"));
        }
        if (json.has("categoryname")) {
            // JSON keys here are all lower case while setters use camel case, so "categoryname"
            // goes to setCategoryName; a key spelled any other way by the page is never read.
            bean.setCategoryName(json.optString("categoryname"));
        }
        if (json.has("localname")) {
            bean.setLocalname(json.optString("localname"));
        }
        if (json.has("key")) {
            // optLong also converts a numeric string, so "key":"1024" gives 1024L, while a value
            // that cannot be read as a number gives optLong's fallback of 0.
            bean.setKey(json.optLong("key"));
        }
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        if (json.has("showsift")) {
            bean.setShowsift(json.optString("showsift"));
        }
        if (json.has("metaaction")) {
            bean.setMetaAction(json.optString("metaaction"));
        }
        if (json.has("recentdata")) {
            bean.setRecentData(json.optString("recentdata"));
        }
        if (json.has("infoid")) {
            bean.setInfoid(json.optString("infoid"));
        }
        if (json.has("phonenumber")) {
            bean.setPhoneNumber(json.optString("phonenumber"));
        }
        if (json.has("sms")) {
            bean.setSms(json.optString("sms"));
        }
        if (json.has("ispic")) {
            bean.setIspic(json.optString("ispic"));
        }
        if (json.has("sourcetype")) {
            bean.setSourceType(json.optString("sourcetype"));
        }
        if (json.has("extradata")) {
            bean.setExtraData(json.optString("extradata"));
        }
        if (json.has("savetype")) {
            bean.setSaveType(json.optString("savetype"));
        }
        if (json.has("picurl")) {
            bean.setPicUrl(json.optString("picurl"));
        }
        // The keyword, telnumber and tellen values are kept as raw strings; tellen is not turned
        // into a number here.
        if (json.has("leftkeyword")) {
            bean.setLeftKeyword(json.optString("leftkeyword"));
        }
        if (json.has("rightkeyword")) {
            bean.setRightKeyword(json.optString("rightkeyword"));
        }
        if (json.has("telnumber")) {
            bean.setTelNumber(json.optString("telnumber"));
        }
        if (json.has("tellen")) {
            bean.setTelLen(json.optString("tellen"));
        }
        if (json.has("username")) {
            bean.setUsername(json.optString("username"));
        }
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        return bean;
    }
}
