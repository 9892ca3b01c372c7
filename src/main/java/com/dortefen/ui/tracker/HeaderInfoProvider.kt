/*
 * Supplies the page kind and category that WubaUITracker puts into header show and click events.
 */
package com.dortefen.ui.tracker

/**
 * 提供header行为埋点所需要的关键信息
 */
interface HeaderInfoProvider {

    val pageHeaderType: WubaUITrackerPageHeaderType

    val category: String
}
