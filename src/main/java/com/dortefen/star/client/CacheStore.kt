/*
 * The contract AppCache implements: plain and lazy puts, typed gets with or without a default, and
 * a presence check.
 */
package com.dortefen.star.client

import androidx.annotation.NonNull

interface CacheStore {

    /**
     * 明确调用 put 方式
     */
    fun <T> put(key: String?, value: T?)

    fun <T> get(key: String?): T?

    fun <T> get(key: String?, defaultValue: T): T

    /**
     * 明确需要用 lazy 方式
     */
    fun <T> putLazy(@NonNull key: String, block: () -> T)

    fun contains(key: String?): Boolean

}
