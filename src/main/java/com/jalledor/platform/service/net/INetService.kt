/*
 * Hands out Retrofit service interfaces by class, optionally per host, through get operators, and
 * can clear Retrofit.
 */
package com.jalledor.platform.service.net

interface INetService {
    /**
     * 获取retrofit的某个接口
     */
    operator fun <T> get(clazz: Class<T>?): T

    /**
     * 根据host获取retrofit的某个接口
     */
    operator fun <T> get(
        host: String?,
        clazz: Class<T>?
    ): T

    /**
     * 清空Retrofit
     */
    fun clearRetrofit()
}
