package com.dortefen.ui.component.dialog

import com.dortefen.ui.component.button.WubaButton

/**
 * 按钮的点击事件回调
 */
interface ButtonClickListener {
    /**
     * 按钮的点击事件回调
     *
     * @param position 选项顺序
     * @param button 按钮对象
     */
    fun onButtonClick(position: Int, button: WubaButton): Boolean
}
