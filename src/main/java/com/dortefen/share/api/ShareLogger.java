/*
 * Static wrapper over android.util.Log, gated by one global flag that starts off and is switched
 * by enableDebug. Every method drops the message when logging is off or the message is empty. When
 * the given tag is empty, the tag ShareLogger is used instead.
 */
package com.dortefen.share.api;

import android.text.TextUtils;
import android.util.Log;

public class ShareLogger {

    private static boolean logEnable = false;

    private static final String TAG = "ShareLogger";

    private ShareLogger() {
    }

    public static void enableDebug(boolean enable) {
        logEnable = enable;
    }

    /**
     * 打印信息
     */
    public static void info(String tag, String msg) {
        if (logEnable && !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(tag)) {
                Log.i(tag, msg);
            } else {
                Log.i(TAG, msg);
            }
        }
    }

    /**
     * 打印调试信息
     */
    public static void debug(String tag, String msg) {
        if (logEnable && !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(tag)) {
                Log.d(tag, msg);
            } else {
                Log.d(TAG, msg);
            }

        }
    }

    /**
     * 打印错误信息
     */
    public static void error(String tag, String msg) {
        if (logEnable && !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(tag)) {
                Log.e(tag, msg);
            } else {
                Log.e(TAG, msg);
            }

        }
    }

    /**
     * 打印错误信息
     */
    public static void error(String tag, String msg, Throwable tr) {
        // Unlike the two-argument error, a null throwable here suppresses the whole line, message
        // included.
        if (logEnable && !TextUtils.isEmpty(msg) && tr != null) {
            if (!TextUtils.isEmpty(tag)) {
                Log.e(tag, msg, tr);
            } else {
                Log.e(TAG, msg, tr);
            }

        }
    }

    /**
     * 输出异常日志
     */
    public static void printStackTrace(Throwable e) {
        if (logEnable && e != null) {
            e.printStackTrace();
            // The stack trace is printed first, then the message is logged. The logging step is
            // skipped when the throwable has no message, because empty messages are dropped.
            error(TAG, e.getMessage());
        }
    }
}
