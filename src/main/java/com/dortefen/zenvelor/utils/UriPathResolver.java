/*
 * Reads and writes boolean flags in one private preferences file, opening it on each call. Writes
 * use apply, which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a write sees the new value.
 */
package com.dortefen.zenvelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags of the record and live screens, kept in the app's preferences.
 */
public final class UriPathResolver {
    private static final String PREFS = "wuba_video";

    private UriPathResolver() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
