/*
 * Holds a live room's share info. It is parsed from the protocol's JSON and copied into the share
 * library's ShareInfoBean for sharing.
 */
package com.dortefen.live.model;

import android.text.TextUtils;

import com.dortefen.walle.ext.share.model.ShareInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Share info of a live room (the "share" object of the protocol and of the live detail).
 */
public class LiveShareBean implements Serializable {
    public String type;
    public String title;
    public String content;
    public String url;
    public String picUrl;
    public String placeholder;

    /** Null for empty or malformed JSON. */
    public static LiveShareBean parse(String json) {
        // Empty text returns early. Text that isn't a JSON object throws and is also turned into
        // null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            LiveShareBean bean = new LiveShareBean();
            // optString gives "" for a missing key, so a parsed bean has no null fields.
            bean.type = o.optString("type");
            bean.title = o.optString("title");
            bean.content = o.optString("content");
            bean.url = o.optString("url");
            bean.picUrl = o.optString("picUrl");
            bean.placeholder = o.optString("placeholder");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Copies all six fields one to one into ShareInfoBean.
     */
    public ShareInfoBean covertToShareInfoBeans() {
        ShareInfoBean info = new ShareInfoBean();
        info.setType(type);
        info.setTitle(title);
        info.setContent(content);
        info.setUrl(url);
        info.setPicUrl(picUrl);
        info.setPlaceholder(placeholder);
        return info;
    }

    @Override
    public String toString() {
        // Includes only the title and url.
        return "LiveShareBean{title=" + title + ", url=" + url + "}";
    }
}
