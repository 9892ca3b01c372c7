package com.dortefen.ui.tracker

import android.content.Context

/**
 * 提供埋点接口实现，用于上层监听
 */
abstract class EventTracker {
    /**
     * 作为埋点发送实现方案使用
     */
    abstract fun track(context: Context, type: String, action: String, params: Map<String, String>)
}
