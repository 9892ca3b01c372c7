/*
 * Builds an ExtendButtonBean2 from a page's "extend_btn" JSON. Plain string fields use optString
 * and become empty strings when absent. "config", each item's "badge" and "collapse_badge" are
 * read with getJSONArray or getJSONObject when present, so a value of the wrong type makes the
 * whole parse throw JSONException.
 */
package com.dortefen.android.hybrid.action.e;

import android.text.TextUtils;

import com.dortefen.android.hybrid.action.e.ExtendButtonBean2.ButtonItem;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendButtonParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject actionJson) throws JSONException {
        return parseExtendButton(actionJson);
    }

    public ExtendButtonBean2 parseExtendButton(JSONObject actionJson) throws JSONException {
        if (actionJson == null) {
            return null;
        }
        ExtendButtonBean2 extendButtonBean2 = new ExtendButtonBean2();
        extendButtonBean2.setCallback(actionJson.optString("callback"));
        extendButtonBean2.setType(actionJson.optString("type"));
        // Without "config" the items stay null, which both layouts treat as no buttons.
        if (actionJson.has("config")) {
            JSONArray items = actionJson.getJSONArray("config");
            ArrayList<ButtonItem> itemList = new ArrayList<>();
            int size = items.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = items.getJSONObject(i);
                ButtonItem buttonItem = new ButtonItem();
                // Only the first item can switch on search-bar mode, and it is still added to the
                // list with icon "search-bar".
                if (i == 0) {
                    if (TextUtils.equals("search-bar", item.optString("icon"))) {
                        extendButtonBean2.setSearchBar(true);
                    }
                }
                buttonItem.setTxt(item.optString("txt"));
                buttonItem.setIcon(item.optString("icon"));
                buttonItem.setKey(item.optString("key"));
                if (item.has("badge")) {
                    buttonItem.setBadge(parseBadge(item.getJSONObject("badge")));
                }
                buttonItem.setTextColor(item.optString("txtcolor"));
                itemList.add(buttonItem);
            }
            extendButtonBean2.setItems(itemList);
        }
        if (actionJson.has("collapse_badge")) {
            extendButtonBean2.setCollapseBadge(parseBadge(actionJson.getJSONObject("collapse_badge")));
        }
        return extendButtonBean2;
    }

    private ExtendButtonBean2.Badge parseBadge(JSONObject item) {
        ExtendButtonBean2.Badge badge = new ExtendButtonBean2.Badge();
        // All four values may be empty strings here; Badge's getters supply defaults for type and
        // colors.
        badge.setType(item.optString("type"));
        badge.setBackgroundColor(item.optString("background_color"));
        badge.setColor(item.optString("color"));
        badge.setText(item.optString("text"));
        return badge;
    }
}
