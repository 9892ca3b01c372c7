/*
 * Joins the parts with single spaces and logs them under one fixed tag, at debug level or, with
 * the throwable's stack trace, at error level.
 */
package com.dortefen.commons.thread;

import android.util.Log;

/** Log lines of the task scheduler: the parts joined by spaces. */
class TUtils {
    private static final String TAG = "BatchIntentService";

    static void log(Object... parts) {
        Log.d(TAG, join(parts));
    }

    static void error(Throwable e, Object... parts) {
        Log.e(TAG, join(parts), e);
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // No space goes before the first non-empty text, so ("", "a") gives "a"; a null part
            // prints as "null".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
