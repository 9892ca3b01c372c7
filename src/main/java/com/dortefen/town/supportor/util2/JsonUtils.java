package com.dortefen.town.supportor.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * This builds an item from a JSONObject element that is not already a T.
     */
    public interface JsonCreator<T> {
        T create(JSONObject jsonObject);
    }

    /**
     * parse a json array to a list
     *
     * @param jsonObject   the object holding the array, may be null
     * @param key          the key of the field with type JSONArray
     * @param type         the type of the elements in list
     * @param jsonCreator  used when create item is needed, may be null
     * @return the parsed list, null if the object, key or array is missing
     */
    public static <T> List<T> parseList(JSONObject jsonObject, String key, Class<T> type, JsonCreator<T> jsonCreator) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return null;
        }

        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return null;
        }

        List<T> items = new ArrayList<>();

        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            Object object = jsonArray.opt(i);
            // Null elements are skipped.
            if (object == null) {
                continue;
            }

            try {
                // Elements that are already a T are kept as they are, and numbers are not turned
                // into strings. Elements that fail the cast are built by jsonCreator only if they
                // are JSONObjects; otherwise they are dropped.
                items.add(type.cast(object));
            } catch (Exception e) {
                if (jsonCreator != null && (object instanceof JSONObject)) {
                    items.add(jsonCreator.create((JSONObject) object));
                }
            }
        }

        // An empty array gives an empty list, while a missing key gives null.
        return items;
    }

    /**
     * parse a json array to a string list
     */
    public static List<String> parseStringList(JSONObject jsonObject, String key) {
        return parseList(jsonObject, key, String.class, null);
    }

}
