/*
 * Wraps android.util.Log behind one process-wide switch. Each method writes at debug, error or
 * info level only while logging is enabled and the tag and message are non-null, so null arguments
 * are dropped silently.
 */
package com.dortefen.android.web.utils

import android.util.Log

/**
 * web的日志工具类,debug/info/error日志输出
 */
object WebLogger {
    private var enabled = true
    fun setEnabled(enabled: Boolean) {
        WebLogger.enabled = enabled
    }
    
    fun d(TAG: String?, msg: String?) {
        if (enabled && TAG != null && msg != null) {
            Log.d(TAG, msg)
        }
    }
    
    fun d(TAG: String?, msg: String?, tr: Throwable?) {
        // The three-argument forms also need a non-null Throwable; with a null one nothing is
        // logged, not even the message.
        if (enabled && TAG != null && msg != null && tr != null) {
            Log.d(TAG, msg, tr)
        }
    }
    
    fun e(TAG: String?, msg: String?) {
        if (enabled && TAG != null && msg != null) {
            Log.e(TAG, msg)
        }
    }
    
    fun e(TAG: String?, msg: String?, tr: Throwable?) {
        if (enabled && TAG != null && msg != null && tr != null) {
            Log.e(TAG, msg, tr)
        }
    }
    
    fun i(TAG: String?, msg: String?) {
        if (enabled && TAG != null && msg != null) {
            Log.i(TAG, msg)
        }
    }
}
