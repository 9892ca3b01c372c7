/*
 * Converts the "extend_btn" web action JSON into a CommonExtendBtnBean that describes a row of
 * icon buttons. parseWebjson delegates to parseExtendBtnBean, which copies the top-level callback
 * and type and walks the "config" array into IconButton entries. It calls parseBadgeBean both for
 * each button's badge and for the optional collapse badge.
 */
package com.dortefen.hybrid.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonExtendBtnBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析扩展按钮动作,转成bean对象
 */

public class ExtendButtonParser extends WebActionParser {
    public static final String ACTION = "extend_btn";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CONTENT = "config";
    private static final String KEY_TEXT = "txt";
    private static final String KEY_ICON = "icon";
    private static final String KEY_KEY = "key";
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_BADGE = "badge";
    /**
     * This shares the literal "type" with KEY_TYPE, but it is only read from inside a badge
     * object, so the two never collide.
     */
    private static final String KEY_BADGE_TYPE = "type";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_COLOR = "color";
    private static final String KEY_BADGE_TEXT = "text";
    private static final String KEY_TXT_COLOR = "txtcolor";
    private static final String KEY_COLLAPSE_BADGE = "collapse_badge";

    @Override
    public ActionBean parseWebjson(JSONObject object) throws Exception {
        return parseExtendBtnBean(object);
    }

    public CommonExtendBtnBean parseExtendBtnBean(JSONObject object) throws Exception {
        if (object == null) {
            return null;
        }
        CommonExtendBtnBean extendBtnBean = new CommonExtendBtnBean();
        extendBtnBean.setCallback(object.optString(KEY_CALLBACK));
        extendBtnBean.setType(object.optString(KEY_TYPE));
        // When present, "config" must be an array of objects, or getJSONArray and getJSONObject
        // throw JSONException and abort the whole parse. When it is absent, no button list is set
        // at all.
        if (object.has(KEY_CONTENT)) {
            JSONArray jsonArray = object.getJSONArray(KEY_CONTENT);
            ArrayList<CommonExtendBtnBean.IconButton> iconButtonArrayList = new ArrayList<>();
            int length = jsonArray.length();
            for(int i = 0;i<length; i++){
                JSONObject json = jsonArray.getJSONObject(i);
                CommonExtendBtnBean.IconButton iconButton = new CommonExtendBtnBean.IconButton();
                // Only the first entry can flag a search bar: an icon of exactly "search-bar" at
                // index 0 sets the flag, and that entry is still added as an ordinary button. The
                // same icon at index 1 or later sets nothing.
                if (i == 0 && TextUtils.equals("search-bar",json.optString(KEY_ICON))) {
                    extendBtnBean.setHasSearchBar(true);
                }
                iconButton.setText(json.optString(KEY_TEXT));
                iconButton.setIcon(json.optString(KEY_ICON));
                iconButton.setKey(json.optString(KEY_KEY));
                // A badge is attached only when the key exists, and its value must be a JSON
                // object or getJSONObject throws.
                if (json.has(KEY_BADGE)) {
                    iconButton.setBadge(parseBadgeBean(json.getJSONObject(KEY_BADGE)));
                }
                iconButton.setTextColor(json.optString(KEY_TXT_COLOR));
                iconButtonArrayList.add(iconButton);
            }
            extendBtnBean.setIconBtnBeanList(iconButtonArrayList);
        }
        if (object.has(KEY_COLLAPSE_BADGE)){
            extendBtnBean.setCollapseBadge(parseBadgeBean(object.getJSONObject(KEY_COLLAPSE_BADGE)));
        }
        return extendBtnBean;
    }

    /**
     * Reads the four badge fields with optString, so missing ones become empty strings; badgeObj
     * must be non-null.
     */
    private CommonExtendBtnBean.Badge parseBadgeBean(JSONObject badgeObj) {
        CommonExtendBtnBean.Badge badge = new CommonExtendBtnBean.Badge();
        badge.setType(badgeObj.optString(KEY_BADGE_TYPE));
        badge.setBackgroundColor(badgeObj.optString(KEY_BACKGROUND_COLOR));
        badge.setColor(badgeObj.optString(KEY_COLOR));
        badge.setText(badgeObj.optString(KEY_BADGE_TEXT));
        return badge;
    }
}
