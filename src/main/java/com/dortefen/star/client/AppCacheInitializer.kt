/*
 * Registers app-wide cache entries at startup: the StarApp instance directly, and both the window
 * and the real (full-screen) display metrics as lazily supplied values.
 */
package com.dortefen.star.client

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

const val appInstanceKey = "app:instance"

const val displayMetricsKey = "system:display:metrics"

const val realDisplayMetricsKey = "system:display:real:metrics"

const val appAliveKey = "app:alive"

const val appHomeAliveKey = "app:home:alive"

private const val TAG = "Cache"

fun init(context: StarApp) {
    AppCache.put(appInstanceKey, context)
    AppCache.putLazy(displayMetricsKey) { context.resources.displayMetrics }
    // getRealMetrics fills a fresh DisplayMetrics with the full physical display size, including
    // areas taken by system bars, unlike resources.displayMetrics.
    AppCache.putLazy(realDisplayMetricsKey) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        DisplayMetrics().apply { windowManager.defaultDisplay.getRealMetrics(this) }
    }
}
