/*
 * Applies a WubaActionBarModel to a WubaActionBar. bind sets the background and separator, then
 * fills the left buttons, the middle content and the right buttons in that order. Both button
 * lists go through createButtons. navType decides which helper assigns a center element to the
 * bar. The object keeps no state between calls.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import androidx.annotation.IntDef
import com.dortefen.ui.model.NavTypes
import com.dortefen.ui.model.WubaActionBarModel
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.util.toColorInt

object ActionBarBinder {

    /**
     * Action bar内容类型
     */
    @IntDef(flag = true, value = [TYPE_LEFT_TITLE, TYPE_SEARCH, TYPE_CENTER_TITLE])
    @Retention(AnnotationRetention.SOURCE)
    annotation class NavigationType

    /**
     * 导航栏中标题放在左侧
     */
    private const val TYPE_LEFT_TITLE = 0
    private const val TYPE_SEARCH = 1
    private const val TYPE_CENTER_TITLE = 2

    fun bind(actionBar: WubaActionBar, model: WubaActionBarModel) {
        val backgroundColorStr = model.navBgColor
        // A color string that toColorInt cannot parse yields null, so the bar keeps its current
        // background.
        if (backgroundColorStr != null) {
            val backgroundColor = toColorInt(backgroundColorStr)
            if (backgroundColor != null) {
                actionBar.setBackgroundColor(backgroundColor)
            }
        }
        // 是否显示分割线
        val showSeparate = model.showSepLine
        // Only the value 1 turns the separator on; null or any other number turns it off.
        actionBar.setShowExtra(showSeparate == 1)
        // 默认标题
        val navigationType = model.navType ?: TYPE_LEFT_TITLE
        // 左侧按钮
        bindLeftItems(actionBar, model.left)
        // 内容区按照类型绑定
        bindByNavType(actionBar, navigationType, model)
        // 右侧ActionBar
        bindRightItems(actionBar, model.right)
    }

    /**
     * Hides the default back button on every bind, even when the model has no left items.
     */
    private fun bindLeftItems(bar: WubaActionBar, models: List<WubaActionItemModel>?) {
        // 不显示默认的返回按钮
        bar.setShowBackNav(false)
        val context = bar.context
        val buttons = createButtons(context, models)
        // A null list leaves the existing left actions untouched, while an empty list replaces
        // them with none.
        if (buttons != null) {
            bar.setLeftActionList(buttons)
        }
    }

    private fun bindRightItems(bar: WubaActionBar, models: List<WubaActionItemModel>?) {
        val context = bar.context
        val buttons = createButtons(context, models)
        if (buttons != null) {
            bar.setRightActionList(buttons)
        }
    }

    /**
     * Returns null only for a null input. Items whose itemType NavTypes rejects as an action
     * button are skipped, so a list with no such items gives an empty list.
     */
    private fun createButtons(context: Context, models: List<WubaActionItemModel>?): List<WubaActionButton>? {
        if (models != null) {
            val buttons = mutableListOf<WubaActionButton>()
            for (model in models) {
                if (!NavTypes.isActionButtonType(model.itemType)) {
                    continue
                }
                val button = WubaActionButton(context)
                button.actionButtonModel = model
                buttons.add(button)
            }
            return buttons
        }
        return null
    }

    private fun bindByNavType(
        bar: WubaActionBar,
        @NavigationType
        navigationType: Int,
        model: WubaActionBarModel
    ) {
        // A navType other than 0, 1 or 2 binds no middle content at all.
        when (navigationType) {
            TYPE_LEFT_TITLE -> {
                // 绑定左侧标题
                bindLeftTitle(bar, model)
            }

            TYPE_SEARCH -> {
                // 绑定搜索框
                bindSearchBar(bar, model)
            }

            TYPE_CENTER_TITLE -> {
                // 绑定中心标题
                bindCenterTitle(bar, model)
            }

            else -> {
                // 什么都没有发生
            }
        }
    }

    private fun bindLeftTitle(bar: WubaActionBar, model: WubaActionBarModel) {
        val elements = model.center
        // Every matching center element is assigned in turn, so with two left-title items the
        // second one wins. With no match, the bar's existing model is left as it is.
        elements?.forEach {
            if (NavTypes.isLeftTitleType(it.itemType)) {
                bar.leftTitleModel = it
            }
        }
    }

    private fun bindSearchBar(bar: WubaActionBar, model: WubaActionBarModel) {
        val elements = model.center
        elements?.forEach {
            if (NavTypes.isSearchBarType(it.itemType)) {
                // 当前元素可以用作搜索框
                bar.searchBarModel = it
            }
        }
    }

    private fun bindCenterTitle(bar: WubaActionBar, model: WubaActionBarModel) {
        val items = model.center
        items?.forEach {
            if (NavTypes.isCenterTitleType(it.itemType)) {
                bar.centerTitleModel = it
            }
        }
    }

}
