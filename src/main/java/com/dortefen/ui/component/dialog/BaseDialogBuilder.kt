/*
 * Gives builder subclasses the screen size, measured once through getWindowSize and then kept in
 * screenSize.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Point
import com.dortefen.ui.util.getWindowSize

/**
 * 对话框 Builder 基类
 */
open class BaseDialogBuilder<T : BaseDialogBuilder<T>>(protected val context: Context) {
    private var screenSize: Point? = null

    /**
     * 获取屏幕尺寸
     */
    protected fun getScreenSize(): Point {
        // Only the first call measures; later calls return the same Point, even if the window size
        // has changed since.
        val copy: Point? = screenSize
        if (copy != null) {
            return copy
        }
        val size: Point = getWindowSize(context)
        screenSize = size
        return size
    }
}
