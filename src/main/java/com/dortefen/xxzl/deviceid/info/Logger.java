/*
 * Sends SDK debug messages to logcat, under a fixed tag unless the caller passes one.
 */
package com.dortefen.xxzl.deviceid.info;

import android.util.Log;

/**
 * Debug log of the device-id SDK.
 */
public class Logger {
    private static final String TAG = "DeviceIdSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
