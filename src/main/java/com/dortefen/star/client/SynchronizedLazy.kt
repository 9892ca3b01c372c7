/*
 * Implements Lazy with double-checked locking: a volatile read skips the lock once a value exists,
 * and the lock is taken only while the value is still missing.
 */
package com.dortefen.star.client

/**
 * Thread-safe [Lazy] that runs the initializer at most once, synchronized on [lock].
 */
internal class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T> {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UninitializedValue

    private val lock = lock ?: this

    override val value: T
        get() {
            // This is the fast path. Once _value holds anything other than the sentinel, it is
            // returned without locking.
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                return _v1 as T
            }

            return synchronized(lock) {
                // The value is checked again under the lock because another thread may have
                // finished initializing while this one waited.
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer releases whatever it captured. If the initializer
                    // throws, _value keeps the sentinel and the next read retries.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
