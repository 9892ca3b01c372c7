/*
 * Converts objects to and from JSON with one shared Gson instance; empty input and parse failures
 * become null instead of exceptions.
 */
package com.dortefen.rx.storage.util;

import com.google.gson.Gson;

/** Bean to JSON text and back, for storing objects as strings. */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static String convertBeanToString(Object bean) {
        // null maps to "", which convertStringToBean turns back into null.
        return bean == null ? "" : GSON.toJson(bean);
    }

    public static <T> T convertStringToBean(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
