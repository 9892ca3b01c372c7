/*
 * Converts objects to JSON and back through one shared Gson instance, which can be reused across
 * threads. Both read methods return null for null or empty text and for text that Gson can't
 * parse, instead of throwing.
 */
package com.dortefen.lib.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Bean to JSON and back with one shared Gson; unreadable JSON gives null. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        // A null object gives Gson's "null" text.
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Use this overload for generic targets, such as a TypeToken type for a list of beans.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
