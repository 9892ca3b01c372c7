/*
 * Logging interface whose methods default the tag to TAG; @JvmStatic exposes TAG to Java as a
 * static.
 */
package com.dortefen.wbrouter.core.utils

/**
 * The router's logger.
 */
interface IRouterLog {
    companion object {
        @JvmStatic
        val TAG = "WBRouter::"
    }

    fun logD(tag: String = TAG, msg: String)

    fun logE(tag: String = TAG, msg: String)

    fun logE(tag: String = TAG, e: Throwable)
}
