/*
 * Thread-safe Lazy using double-checked locking. A volatile read returns a ready value without
 * locking. Otherwise the initializer runs once under the lock, which is this object or a supplied
 * one.
 */
package com.dortefen.star.client

internal class SynchronizedLazyImpl<T>(initializer: () -> T, lock: Any? = null) : Lazy<T> {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var _value: Any? = UninitializedValue
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropped after success so its captures can be freed. If the initializer
                    // throws, the value stays uninitialized and the next read retries.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    /**
     * Does not trigger initialization when the value is not ready.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
