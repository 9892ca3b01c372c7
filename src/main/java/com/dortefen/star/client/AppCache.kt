/*
 * In-memory, process-wide key-value store behind CacheStore, backed by a ConcurrentHashMap. Values
 * are stored plainly by put, or wrapped in SynchronizedLazy by putLazy. Both get methods unwrap
 * the wrapper, and casts to the caller's type are unchecked.
 */
package com.dortefen.star.client

import androidx.annotation.NonNull
import com.dortefen.commons.log.LOGGER
import java.util.concurrent.ConcurrentHashMap

object AppCache : CacheStore {
    private val cache = ConcurrentHashMap<String, Any>()

    override fun contains(key: String?): Boolean {
        return key != null && cache.containsKey(key)
    }

    override fun <T> get(key: String?): T? {
        if (key == null) return null
        val value = cache[key]
        // Any throwable raised while unwrapping is logged and turned into null.
        return try {
            @Suppress("UNCHECKED_CAST")
            (if (value is SynchronizedLazy<*>) value.value else value) as T?
        } catch (t: Throwable) {
            LOGGER.d("Cache", "fail get value", t)
            null
        }
    }

    override fun <T> get(key: String?, @NonNull defaultValue: T): T {
        if (key == null) return defaultValue
        // A missing key yields the default. So does a lazy value that evaluates to null.
        var value: Any? = cache[key] ?: return defaultValue
        return try {
            if (value is SynchronizedLazy<*>) {
                value = value.value ?: defaultValue
            }
            @Suppress("UNCHECKED_CAST")
            value as T
        } catch (t: Throwable) {
            LOGGER.d("Cache", "fail get value", t)
            defaultValue
        }
    }

    override fun <T> put(key: String?, value: T?) {
        // Null keys and null values are ignored, and an existing entry is overwritten, unlike with
        // putLazy.
        if (key != null && value != null) cache[key] = value
    }

    /**
     * 使用方应使用自定义 key 请不要使用如 AppCache.putLazy(WbApp.class.name) { WbApp() }
     * 否则可能出现一些不确定性问题。建议 key 的前缀为包名规则防止与其他业务相互影响
     */

    override fun <T> putLazy(@NonNull key: String, @NonNull block: () -> T) {
        // The lock makes check-then-insert atomic across putLazy calls. An existing key is kept
        // and the conflict is only logged.
        synchronized(this) {
            val oldValue = cache[key]
            if (oldValue == null) cache[key] = SynchronizedLazy(block) else LOGGER.d("Cache", "conflict key=$key with prev=$oldValue")
        }
    }
}
