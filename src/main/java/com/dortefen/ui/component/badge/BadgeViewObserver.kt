/*
 * Callback through which a WubaBadgeView reports changes to its visibility and to its badge
 * content.
 */
package com.dortefen.ui.component.badge

import com.dortefen.ui.component.actionbar.WubaActionButton

internal interface BadgeViewObserver {
    /**
     * 改变按钮红点显示 [WubaBadgeView.setVisibility]
     */
    fun onButtonBadgeChanged(badgeView: WubaBadgeView?, button: WubaActionButton?)

    /**
     * 当红点内容发生改变时
     */
    fun onBadgeChanged(badgeView: WubaBadgeView?)
}
