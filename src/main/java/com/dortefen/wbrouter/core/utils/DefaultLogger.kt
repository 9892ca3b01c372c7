package com.dortefen.wbrouter.core.utils

import android.util.Log

/**
 * Logs to logcat under the given tag when no tag is passed.
 */
class DefaultLogger @JvmOverloads constructor(private val defaultTag: String = IRouterLog.TAG) : IRouterLog {
    override fun logD(tag: String, msg: String) {
        Log.d(tag.ifEmpty { defaultTag }, msg)
    }

    override fun logE(tag: String, msg: String) {
        Log.e(tag.ifEmpty { defaultTag }, msg)
    }

    override fun logE(tag: String, e: Throwable) {
        Log.e(tag.ifEmpty { defaultTag }, e.message, e)
    }
}
