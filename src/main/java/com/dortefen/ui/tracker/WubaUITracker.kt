/*
 * Builds tracking events for the navigation bar and passes them to the track method of whatever
 * UiManager.getFactory() returns; when that is null, nothing is sent. Header shows go out as type
 * pageheader with the page name and item count. Button clicks go out as type subassembly, with an
 * action name taken from the button's icon and the provider's category. The HeaderInfoProvider is
 * optional: without one, the page falls back to OTHER and the category to an empty string.
 */
package com.dortefen.ui.tracker

import android.content.Context
import com.dortefen.ui.R
import com.dortefen.ui.UiManager
import com.dortefen.ui.component.actionbar.WubaActionButton

/**
 * WubaUI埋点设定:
 * 1. 提供观察点供外部必要的埋点发送 2. 统一提供一些WubaUI所使用的埋点
 */
object WubaUITracker {

    const val ACTION_SHOW = "show"
    const val ACTION_CLICK = "click"

    private const val PAGE_HEADER = "pageheader"
    private const val SHOW_ACTION = "show"

    private const val SUBASSEMBLY = "subassembly"

    /**
     * 页面头部显示埋点
     *
     * count 显示的数量
     */
    fun showPageHeader(context: Context, provider: HeaderInfoProvider?, count: Int) {
        // For example, a null provider yields page "other", and a count of 3 is sent as quantity
        // "3".
        val page = (provider?.pageHeaderType ?: WubaUITrackerPageHeaderType.OTHER).page

        send(
            context,
            PAGE_HEADER,
            SHOW_ACTION,
            mapOf(
                "page" to page, "quantity" to count.toString()
            )
        )
    }

    /**
     * 组件类埋点
     *
     * 按钮无对应类型时不发送
     */
    fun trackClick(actionType: String, provider: HeaderInfoProvider?, actionButton: WubaActionButton) {
        val actionCategory = resolveActionCategory(actionButton)
        // A button whose icon has no mapping produces no event at all.
        if (actionCategory.isEmpty()) return

        val category = provider?.category ?: ""

        trackSubassembly(actionButton.context, actionType, actionCategory, category)
    }

    /**
     * Can also be called directly with any type and category; a null in either is sent as an empty
     * string, so both keys are always present.
     */
    fun trackSubassembly(
        context: Context, actionType: String, type: String?, category: String?
    ) {
        send(
            context, SUBASSEMBLY, actionType, mapOf(
                "type" to (type ?: ""), "category" to (category ?: "")
            )
        )
    }

    /**
     * Matches on the drawable id the button reports. Both the sub icon and the collect icon map to
     * collect, and any other id yields "", which trackClick treats as no event.
     */
    private fun resolveActionCategory(button: WubaActionButton): String =
        when (button.getIconDrawableId()) {
            R.drawable.ic_action_navbar_back -> ActionNames.ACTION_BACK
            R.drawable.ic_action_navbar_share -> ActionNames.ACTION_SHARE
            R.drawable.ic_action_navbar_menu -> ActionNames.ACTION_MENU
            R.drawable.ic_action_navbar_more -> ActionNames.ACTION_MORE
            R.drawable.ic_action_navbar_set -> ActionNames.ACTION_SET
            R.drawable.ic_action_navbar_search -> ActionNames.ACTION_SEARCH
            R.drawable.ic_action_navbar_sub, R.drawable.ic_action_navbar_collect -> ActionNames.ACTION_COLLECT
            else -> ""
        }

    private fun send(context: Context, type: String, action: String, params: Map<String, String>) {
        UiManager.getFactory()?.track(context, type, action, params)
    }
}
