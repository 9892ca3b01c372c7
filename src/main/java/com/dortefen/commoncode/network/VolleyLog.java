/*
 * Logs under the "Volley" tag. d formats and logs only while DEBUG is true, while ee always logs
 * the error with its throwable.
 */
package com.dortefen.commoncode.network;

import android.util.Log;

public class VolleyLog {
    public static final String TAG = "Volley";
    public static boolean DEBUG = false;

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void ee(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
