/*
 * Reads and writes white lists and a few booleans in two stores: the host list comes from a
 * persistent store opened through RxDataManager, while the scheme and download lists, the custom
 * list, the diagnose and red-point flags and the named server flags live in one private
 * SharedPreferences file. Lists are kept as single strings and read back as "" when never saved;
 * booleans read back as false. Writes use apply, so they are queued and return before reaching
 * disk.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.rx.RxDataManager;

/** Stored white lists (hosts, schemes, downloads, custom rules) and a few page flags. */
public class WhiteListConfig {
    /** Where HeaderListManager keeps the merged host list. */
    private static final String WHITE_LIST_SP = "com.dortefen.com.wuba";
    private static final String KEY_WHITE_LIST = "white_list_content";
    private static final String SP_NAME = "com.dortefen.white_list_config";
    private static final String KEY_SCHEMA = "schema_white_list";
    private static final String KEY_DOWNLOAD = "download_white_list";
    private static final String KEY_CUSTOM = "custom_white_list";
    private static final String KEY_NET_DIAGNOSE = "net_diagnose_uploaded";
    private static final String KEY_RED_POINT = "sift_red_point";

    /**
     * Each call resolves the file again from the application context, so any Context can be
     * passed.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getWhiteListKey(Context context) {
        // The context argument is not used; the value is read synchronously, "" when absent.
        return RxDataManager.getInstance().createSPPersistent(WHITE_LIST_SP).getStringSync(KEY_WHITE_LIST, "");
    }

    public static String getHostWhiteList(Context context) {
        return getWhiteListKey(context);
    }

    public static void saveSchemaWhiteList(Context context, String list) {
        sp(context).edit().putString(KEY_SCHEMA, list).apply();
    }

    public static String getSchemeWhiteList(Context context) {
        return sp(context).getString(KEY_SCHEMA, "");
    }

    public static void saveDownloadWhiteList(Context context, String list) {
        sp(context).edit().putString(KEY_DOWNLOAD, list).apply();
    }

    public static String getDownloadWhiteList(Context context) {
        return sp(context).getString(KEY_DOWNLOAD, "");
    }

    public static String getCustomWhiteList(Context context) {
        return sp(context).getString(KEY_CUSTOM, "");
    }

    public static boolean isNetDiagnoseUploaded(Context context) {
        return sp(context).getBoolean(KEY_NET_DIAGNOSE, false);
    }

    public static void setNetDiagnoseUploaded(Context context, boolean uploaded) {
        sp(context).edit().putBoolean(KEY_NET_DIAGNOSE, uploaded).apply();
    }

    public static void setRedPoint(Context context, boolean show) {
        sp(context).edit().putBoolean(KEY_RED_POINT, show).apply();
    }

    public static boolean getRedPoint(Context context) {
        return sp(context).getBoolean(KEY_RED_POINT, false);
    }

    /** The city dir the user set. */
    public static String getCityDir(Context context) {
        return ActivityUtils.getSetCityDir(context);
    }

    /** Whether the server turned the named flag on (e.g. the message icon, "1" or "<uid>_1"). */
    public static boolean hasFlag(Context context, String flag) {
        // Each flag name gets its own key with the prefix, e.g. flag "1" is read from "flag_1"; an
        // unknown flag reads as false.
        return sp(context).getBoolean("flag_" + flag, false);
    }
}
