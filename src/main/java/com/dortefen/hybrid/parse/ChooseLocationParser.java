/*
 * Builds a ChooseLocationBean from info_area_picker JSON: the callback always, and locationId and
 * locationName from the first default_value object when one exists. firstDefault is
 * package-private and also used by the job and industry parsers.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.ChooseLocationBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses info_area_picker: callback, and the default area from the first default_value entry.
 */
public class ChooseLocationParser extends WebActionParser {
    public static final String ACTION = "info_area_picker";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ChooseLocationBean bean = new ChooseLocationBean();
        bean.callback = json.optString("callback");
        // Later entries of default_value are ignored; only index 0 is read.
        JSONObject value = firstDefault(json);
        if (value != null) {
            // A default object missing a key gives "" for it, while a missing default leaves both
            // fields unset.
            bean.locationId = value.optString("locationId");
            bean.locationName = value.optString("locationName");
        }
        return bean;
    }

    /**
     * The first object of the default_value array, or null.
     */
    static JSONObject firstDefault(JSONObject json) {
        JSONArray array = json.optJSONArray("default_value");
        // Three cases give null: no array under default_value, an empty array, and a first element
        // that is not an object. For [{"locationId":"1"}, {...}] the first object is returned.
        return array == null || array.length() == 0 ? null : array.optJSONObject(0);
    }
}
