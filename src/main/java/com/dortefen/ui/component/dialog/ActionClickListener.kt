/*
 * Callback for a tapped action, giving its button id, position and DialogAction.
 */
package com.dortefen.ui.component.dialog

/**
 * 选项按钮的点击事件回调
 */
public fun interface ActionClickListener {
    public fun onActionClick(buttonId: Int, position: Int, action: DialogAction)
}
