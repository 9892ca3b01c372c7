/*
 * Holds the action names for navigation bar buttons; WubaUITracker maps a button's icon to one of
 * these and sends it as the type value of a click event.
 */
package com.dortefen.ui.tracker

internal class ActionNames {

    companion object {
        // 分享
        const val ACTION_SHARE = "share"

        // 返回
        const val ACTION_BACK = "back"

        // 搜索
        const val ACTION_SEARCH = "search"

        // 收藏
        const val ACTION_COLLECT = "collect"

        // 更多
        const val ACTION_MORE = "more"

        // 菜单
        const val ACTION_MENU = "menu"

        // 设置
        const val ACTION_SET = "set"

    }
}
