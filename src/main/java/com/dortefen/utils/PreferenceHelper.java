/*
 * Each getter and saver opens a SharedPreferences file by name and reads or writes one key.
 * Overloads without a name argument use the file "com.dortefen". Writes use apply, so they reach
 * memory at once and disk later.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings in the app's default preferences file (developer switches, host choice), or in a named
 * file where one is given.
 */
public class PreferenceHelper {
    /**
     * The file used by every overload without a name argument.
     */
    private static final String SP_NAME = "com.dortefen";

    private static SharedPreferences sp(Context context) {
        return sp(context, SP_NAME);
    }

    private static SharedPreferences sp(Context context, String name) {
        // Opened through the application context in MODE_PRIVATE, so whichever context is passed,
        // the same app-private file is reached.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Absent keys read as 0; the overloads with def return that value instead.
     */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static int getInt(Context context, String name, String key, int def) {
        return sp(context, name).getInt(key, def);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply updates the in-memory copy at once and writes to disk asynchronously, without
        // reporting failure.
        sp(context).edit().putInt(key, value).apply();
    }

    public static void saveInt(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String name, String key) {
        return sp(context, name).getLong(key, 0L);
    }

    public static void saveLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }

    /**
     * Absent keys read as "", never null; getStringOrDefault lets the caller pick the fallback.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static String getString(Context context, String name, String key) {
        return sp(context, name).getString(key, "");
    }

    /**
     * Gives the same result as getString(context, key).
     */
    public static String getStringValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getStringOrDefault(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Same as saveBoolean, but writes to the named file.
     */
    public static void saveBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }
}
