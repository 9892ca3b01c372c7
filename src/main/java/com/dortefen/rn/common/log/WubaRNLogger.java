/*
 * Writes all of the SDK's log lines under one tag, building each message from a text and optional
 * arguments.
 */
package com.dortefen.rn.common.log;

import android.util.Log;

/**
 * RN log: d and i only in debug builds (init), e always. A message with "%" is a format string,
 * else the arguments follow it.
 */
public final class WubaRNLogger {
    private static final String TAG = "WubaRN";
    /**
     * Volatile, so a flag set by init on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean debug;

    private WubaRNLogger() {
    }

    public static void init(boolean debuggable) {
        debug = debuggable;
    }

    private static String text(String msg, Object... args) {
        // With no arguments the message is logged as given, and null becomes "null", even if it
        // holds a "%".
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        // For example, ("size %d", 3) gives "size 3", while ("loaded", "a", 2) gives "loaded a 2".
        if (msg != null && msg.contains("%")) {
            return String.format(msg, args);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        return sb.toString();
    }

    public static void d(String msg, Object... args) {
        if (debug) {
            Log.d(TAG, text(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        if (debug) {
            Log.i(TAG, text(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, text(msg, args));
    }

    public static void e(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
