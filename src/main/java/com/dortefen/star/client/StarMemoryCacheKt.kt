/*
 * Declares StarMemoryCache keys and seeds the cache with the app instance and two display metrics
 * entries that are computed on first read.
 */
package com.dortefen.star.client

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

private const val TAG = "Cache"

const val KEY_DISPLAY_METRICS = "system:display:metrics"
const val KEY_REAL_DISPLAY_METRICS = "system:display:real:metrics"

const val KEY_APP_INSTANCE = "app:instance"
const val KEY_APP_ALIVE = "app:alive"
const val KEY_APP_HOME_ALIVE = "app:home:alive"

/**
 * 初始化App全局静态资源
 */
fun initSystemEnv(context: StarApp) {
    StarMemoryCache.put(KEY_APP_INSTANCE, context)

    // Lazy, so metrics are read on first get. Because putLazy ignores existing keys, calling this
    // again keeps the first entries.
    StarMemoryCache.putLazy(KEY_DISPLAY_METRICS) {
        context.resources.displayMetrics
    }
    StarMemoryCache.putLazy(KEY_REAL_DISPLAY_METRICS) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        // Real metrics give the full display size, while resources.displayMetrics can exclude
        // system decor.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        displayMetrics
    }
}
