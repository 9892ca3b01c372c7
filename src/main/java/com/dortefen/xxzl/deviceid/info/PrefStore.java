/*
 * Keeps the server-issued ids and config as strings in one private SharedPreferences file. init
 * must run first: until it has opened the file with an application context, every getter returns
 * "" and every save is silently dropped. Writes go through apply, so they are queued
 * asynchronously rather than written before the save call returns.
 */
package com.dortefen.xxzl.deviceid.info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ids and the smart-id config the server hands out, kept in the SDK's own preferences.
 */
public class PrefStore {
    private static final String NAME = "xxzl_deviceid";
    private static final String KEY_CID = "cid";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LEGACY_DEVICE_ID = "legacy_device_id";
    private static final String KEY_SMART_ID = "smart_id";
    private static final String KEY_SID = "sid";
    private static final String KEY_CONFIG = "config";

    /**
     * Set at most once by init and never reset; using the application context keeps it from
     * holding on to an activity.
     */
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    private static String get(String key) {
        // Missing keys read as "", so callers can test isEmpty instead of checking for null.
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static void put(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getCid() {
        return get(KEY_CID);
    }

    public static void saveCid(String cid) {
        put(KEY_CID, cid);
    }

    public static String getDeviceId() {
        return get(KEY_DEVICE_ID);
    }

    public static void saveDeviceId(String deviceId) {
        put(KEY_DEVICE_ID, deviceId);
    }

    /** The device id of older SDK versions; the current one until such an id was kept. */
    public static String getLegacyDeviceId() {
        String legacy = get(KEY_LEGACY_DEVICE_ID);
        // With no legacy id stored, the current device id is returned instead; if both are absent
        // the result is "".
        return legacy.isEmpty() ? getDeviceId() : legacy;
    }

    public static String getSmartId() {
        return get(KEY_SMART_ID);
    }

    public static void saveSmartId(String smartId) {
        put(KEY_SMART_ID, smartId);
    }

    public static void saveSid(String sid) {
        put(KEY_SID, sid);
    }

    public static void saveConfig(String config) {
        put(KEY_CONFIG, config);
    }
}
