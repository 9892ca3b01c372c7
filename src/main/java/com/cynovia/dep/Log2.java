/*
 * Static logging facade that forwards debug and error messages to a replaceable Logger, which
 * starts as Logger.DEFAULT. Both d and e print only while debugEnabled is true, so error messages
 * are dropped by default as well.
 */
package com.cynovia.dep;

import android.os.Build;

public class Log2 {
    /**
     * Strict comparisons, so API 17 and API 28 themselves give false.
     */
    public static final boolean IS_ABOVE_API_17 = Build.VERSION.SDK_INT > 17;
    public static final boolean IS_ABOVE_API_28 = Build.VERSION.SDK_INT > 28;

    public static boolean debugEnabled = false;
    private static Logger logger = Logger.DEFAULT;

    public static void setLogger(Logger logger) {
        // A null logger is ignored and the previous logger stays in place.
        if (logger == null) {
            return;
        }
        Log2.logger = logger;
    }

    public static void setDebug(boolean debug) {
        Log2.debugEnabled = debug;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            logger.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            logger.d(tag, msg, throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (debugEnabled) {
            logger.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            logger.e(tag, msg, throwable);
        }
    }
}
