/*
 * Defines the sink for debug and error messages, each with or without a throwable. DEFAULT
 * forwards every call unchanged to Android's logcat at the matching level, and other
 * implementations can route the same four calls elsewhere.
 */
package com.cynovia.dep;

import android.util.Log;

/**
 * Where Log2 writes; DEFAULT writes to logcat.
 */
public interface Logger {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    Logger DEFAULT = new Logger() {
        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable throwable) {
            Log.d(tag, msg, throwable);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable throwable) {
            Log.e(tag, msg, throwable);
        }
    };
}
