/*
 * Callback for a tapped list option, giving its position and DialogOption.
 */
package com.dortefen.ui.component.dialog

/**
 * 选项按钮的点击事件回调
 */
public fun interface OptionClickListener {
    public fun onOptionClick(position: Int, option: DialogOption)
}
