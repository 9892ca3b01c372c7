/*
 * Turns the JSON argument of the single_selector action into a SelectorData. Each key is copied
 * only when present, so absent keys keep their defaults; for example, spaceTapDismiss stays true.
 * Both the rows and the default value go through parseItem, which keeps the source object on each
 * item for the callback to send back.
 */
package com.dortefen.android.hybrid.action.selector;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectorActionParser extends WebActionParser {
    /**
     * The same action name is passed by SelectorData's constructor.
     */
    public static String ACTION_NAME = "single_selector";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws JSONException {
        return parseSelector(json);
    }

    public SelectorData parseSelector(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SelectorData data = new SelectorData();
        if (json.has("callback")) {
            data.callback = json.optString("callback");
        }
        if (json.has("title")) {
            data.title = json.optString("title");
        }
        if (json.has("confirm_txt")) {
            data.confirmText = json.optString("confirm_txt");
        }
        if (json.has("cancel_txt")) {
            data.cancelText = json.optString("cancel_txt");
        }
        if (json.has("space_tap_dismiss")) {
            // optBoolean gives false for a value that is neither a boolean nor the text true or
            // false, so "yes" turns tap-outside dismissal off.
            data.spaceTapDismiss = json.optBoolean("space_tap_dismiss");
        }
        if (json.has("default_value")) {
            // getJSONObject and getJSONArray below throw JSONException when the value has another
            // type, and the exception leaves this method through its throws clause.
            data.selected = parseItem(json.getJSONObject("default_value"));
        }
        if (json.has("data")) {
            JSONArray arrays = json.getJSONArray("data");
            ArrayList<SelectorItem> items = new ArrayList<>();
            // Set before the loop, so "data": [] leaves an empty list rather than null.
            data.items = items;
            if (arrays != null && arrays.length() > 0) {
                int l = arrays.length();
                for (int i = 0; i < l; i++) {
                    SelectorItem item = parseItem(arrays.getJSONObject(i));
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        return data;
    }

    private SelectorItem parseItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optString yields an empty string for a missing key.
        SelectorItem item = new SelectorItem();
        item.label = json.optString("txt");
        item.id = json.optString("id");
        item.value = json.optString("value");
        item.raw = json;
        return item;
    }
}
