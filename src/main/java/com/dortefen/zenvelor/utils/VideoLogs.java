package com.dortefen.zenvelor.utils;

/**
 * Same log helper as LogUtils2, under the name the live presenter uses.
 */
public final class VideoLogs {
    private VideoLogs() {
    }

    public static void d(String msg) {
        LogUtils2.d(msg);
    }

    public static void e(String msg, Throwable e) {
        LogUtils2.e(msg, e);
    }
}
