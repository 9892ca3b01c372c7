/*
 * Compares the installed version name and code with the pair last saved in private preferences.
 * isNewVersion keeps the installed pair in static fields, and updateVersion writes those fields
 * back. updateVersion therefore saves nothing until isNewVersion has read a non-null version name
 * in the same process.
 */
package com.dortefen.wbrouter.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Tells whether the app was installed or updated since the router map was last cached.
 */
public class PackageUtils {
    private static final String SP_NAME = "SP_WBROUTER_CACHE";
    private static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";
    private static String newVersionName;
    private static long newVersionCode;

    public static boolean isNewVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            // Without package info, the cache is treated as stale.
            return true;
        }
        newVersionName = packageInfo.versionName;
        newVersionCode = packageInfo.versionCode;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // String.valueOf turns a null versionName into "null", so it still compares. On a first
        // run the saved name is missing and the code defaults to -1, so the result is true. A
        // saved pair "2.1"/21 against an installed "2.1"/22 is also true.
        return !String.valueOf(newVersionName).equals(sp.getString(LAST_VERSION_NAME, null))
                || newVersionCode != sp.getLong(LAST_VERSION_CODE, -1);
    }

    /**
     * Saves the pair isNewVersion read, not a fresh query; call it after isNewVersion.
     */
    public static void updateVersion(Context context) {
        if (context != null && newVersionName != null) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(LAST_VERSION_NAME, newVersionName)
                    .putLong(LAST_VERSION_CODE, newVersionCode)
                    .apply();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
