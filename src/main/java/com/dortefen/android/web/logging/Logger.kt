/*
 * Wraps android.util.Log behind one process-wide on/off switch and drops any call whose tag or
 * message is null. The Throwable overloads also drop the call when the Throwable is null, instead
 * of logging without it.
 */
package com.dortefen.android.web.logging

import android.util.Log

object Logger {
    /**
     * Starts true, so logging stays on until setEnabled(false) is called.
     */
    private var enabled = true
    fun setEnabled(enabled: Boolean) {
        Logger.enabled = enabled
    }

    fun d(tag: String?, message: String?) {
        if (enabled && tag != null && message != null) {
            Log.d(tag, message)
        }
    }

    fun d(tag: String?, message: String?, t: Throwable?) {
        if (enabled && tag != null && message != null && t != null) {
            Log.d(tag, message, t)
        }
    }

    fun e(tag: String?, message: String?) {
        if (enabled && tag != null && message != null) {
            Log.e(tag, message)
        }
    }

    fun e(tag: String?, message: String?, t: Throwable?) {
        if (enabled && tag != null && message != null && t != null) {
            Log.e(tag, message, t)
        }
    }

    fun i(tag: String?, message: String?) {
        if (enabled && tag != null && message != null) {
            Log.i(tag, message)
        }
    }
}
