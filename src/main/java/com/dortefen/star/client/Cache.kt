/*
 * Key-value cache contract with nullable keys, typed reads with or without a default, and eager or
 * lazily computed writes.
 */
package com.dortefen.star.client

interface Cache {

    fun contains(key: String?): Boolean

    operator fun <T> get(key: String?): T?

    operator fun <T> get(key: String?, defaultValue: T): T

    fun <T> put(key: String?, value: T?)

    fun <T> putLazy(key: String, block: () -> T)

}
