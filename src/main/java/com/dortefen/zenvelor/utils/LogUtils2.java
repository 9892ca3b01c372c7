/*
 * Writes debug and error logs under the fixed tag or a caller's tag, and builds tags that share
 * the fixed prefix.
 */
package com.dortefen.zenvelor.utils;

import android.util.Log;

/**
 * Log helper of the video and live screens (tag "WubaVideo").
 */
public final class LogUtils2 {
    private static final String TAG = "WubaVideo";

    private LogUtils2() {
    }

    public static String makeLogTag(String name) {
        // makeLogTag("Player") gives "WubaVideo_Player"; makeTag returns the same.
        return TAG + "_" + name;
    }

    public static String makeTag(String name) {
        return makeLogTag(name);
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
