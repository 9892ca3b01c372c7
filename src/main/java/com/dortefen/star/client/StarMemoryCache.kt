/*
 * Process-wide Cache backed by a ConcurrentHashMap. Entries hold either plain values or
 * SynchronizedLazyImpl wrappers, which both get overloads unwrap on read, running the initializer
 * on first access. Null keys read as absent, and null values are never stored.
 */
package com.dortefen.star.client

import com.dortefen.commons.log.LOGGER
import java.util.concurrent.ConcurrentHashMap

/**
 * App内存缓存，其生命周期与[StarApp]相同
 */
object StarMemoryCache : Cache {

    private val entries = ConcurrentHashMap<String, Any>()

    override fun contains(key: String?): Boolean {
        key ?: return false
        return entries.containsKey(key)
    }

    override operator fun <T> get(key: String?): T? {
        key ?: return null
        // The catch turns a throwing lazy initializer into a logged null. The generic cast is
        // unchecked, so a wrong type fails at the caller, not here.
        return try {
            when (val value = entries[key]) {
                is SynchronizedLazyImpl<*> -> value.value as T?
                else -> value as T?
            }
        } catch (e: Throwable) {
            LOGGER.d("Cache", "fail get value", e)
            null
        }
    }

    override operator fun <T> get(key: String?, defaultValue: T): T {
        key ?: return defaultValue
        return try {
            var value = entries[key]
            if (value == null) {
                value = defaultValue
            } else if (value is SynchronizedLazyImpl<*>) {
                // A lazy entry that computes null yields the default instead.
                value = value.value ?: defaultValue
            }
            value as T
        } catch (e: Throwable) {
            LOGGER.d("Cache", "fail get value", e)
            defaultValue
        }
    }

    override fun <T> put(key: String?, value: T?) {
        key ?: return
        // A null value is dropped, so put cannot remove an entry.
        value ?: return
        entries[key] = value
    }

    override fun <T> putLazy(key: String, block: () -> T) {
        // The lock makes check-then-insert atomic among putLazy calls only. A plain put is not
        // locked and can still replace the entry.
        synchronized(this) {
            val preValue = entries[key]
            // The first registration wins. A later putLazy for the same key is logged and ignored.
            if (preValue == null) {
                entries[key] = SynchronizedLazyImpl(block)
            } else {
                LOGGER.d("Cache", "conflict key=$key with prev=$preValue")
            }
        }
    }

}
