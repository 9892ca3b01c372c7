/*
 * Static logging front end. Every method ends in one of the two d overloads. Those do nothing
 * unless IS_OUTPUT_ANDROID_LOG is true, and otherwise pass the line to sLogger. The w variants log
 * exactly like d.
 */
package com.dortefen.loginsdk.log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * Login SDK log entry point; output goes to the logger chosen at register time.
 */
public class LOGGER {
    /**
     * Logging is off by default. Because this is public and mutable, the host can switch it on at
     * any time.
     */
    public static boolean IS_OUTPUT_ANDROID_LOG = false;
    private static final String DEFAULT_TAG = "LOGIN_SDK";
    /**
     * setLogger ignores null, so this reference is never null.
     */
    private static ILogger sLogger = new DefaultLogger();

    public static void setLogger(ILogger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (!IS_OUTPUT_ANDROID_LOG) {
            return;
        }
        // The tag is set and the line logged under one class lock. Another thread therefore can't
        // change the tag between the two calls.
        synchronized (LOGGER.class) {
            sLogger.setTag(tag);
            sLogger.log(msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (!IS_OUTPUT_ANDROID_LOG) {
            return;
        }
        synchronized (LOGGER.class) {
            sLogger.setTag(tag);
            sLogger.log(msg, t);
        }
    }

    public static void w(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }
}
