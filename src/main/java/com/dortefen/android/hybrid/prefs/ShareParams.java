/*
 * Stores string values in one private SharedPreferences file. The file is opened from the first
 * Context passed in and kept in a static field, and each write is applied asynchronously.
 */
package com.dortefen.android.hybrid.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareParams {
    private static SharedPreferences sharedPreferences;

    private static void initSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("wuba_shareParams", Context.MODE_PRIVATE);
        }
    }

    public static void save(Context context, String key, String value) {
        initSharedPreferences(context);
        sharedPreferences.edit().putString(key, value).apply();
    }
}
