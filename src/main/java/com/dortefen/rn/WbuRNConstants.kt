/*
 * Holds the protocol key, the app-update request code and the view-state bits that
 * `controlViewState` masks with `VIEW_MASK`.
 */
package com.dortefen.rn

/**
 * 常量定义
 */
object WbuRNConstants {
    /**
     * 协议key
     */
    const val KEY_PROTOCOL = "protocol"
    /**
     * App升级请求码
     */
    const val RESULT_CODE_APP_UPDATE = 12
    /**
     * View控制掩码
     */
    const val VIEW_MASK = 0x7
    /**
     * 显示内容View
     */
    const val VIEW_MASK_SHOW_CONTENT = 0x1
    /**
     * 显示loading View
     */
    const val VIEW_MASK_SHOW_LOADING = 0x2
    /**
     * 显示exception View
     */
    const val VIEW_MASK_SHOW_ERROR = 0x4
    /**
     * 0x1 or 0x1100 is 0x1101; masked with 0x7 it leaves 0x1, the content state.
     */
    const val DEFAULT_VIEW_FLAGS = VIEW_MASK_SHOW_CONTENT or 0x1100
}
