package com.dortefen.xxzl.ianus.fastlogin.util;

import android.util.Log;

/**
 * Debug log of the carrier one-tap SDK.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
