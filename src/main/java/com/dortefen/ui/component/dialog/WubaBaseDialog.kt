package com.dortefen.ui.component.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import com.dortefen.ui.util.getWindowSize

/**
 * WubaBaseDialog - 自定义 Dialog 的基类
 */
abstract class WubaBaseDialog(context: Context) : Dialog(context, 2131886689) {

    companion object {
        private const val defaultCancelable = true
        private const val defaultCanceledOnTouchOutside = true
    }
    
    /**
     * Kept in sync by the setters below, so subclasses can read the current cancel behavior.
     */
    protected var mCancelable = defaultCancelable
    protected var mCanceledOnTouchOutside = defaultCanceledOnTouchOutside

    /**
     * 缓存 screen size
     */
    private var cachedScreenSize: Point? = null

    /**
     * 创建根内容视图（必须）
     */
    abstract fun createContentView(): View

    /**
     * 配置 Window
     */
    abstract fun configureWindow()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        // The current values are reapplied on every onCreate, keeping values set through the setters
        // before the dialog was created. Touch outside goes first: turning it on makes the dialog
        // cancelable again.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        setCancelable(mCancelable)
        configureWindow()
    }

    override fun setCancelable(flag: Boolean) {
        mCancelable = flag
        super.setCancelable(flag)
    } 

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        mCanceledOnTouchOutside = cancel
        super.setCanceledOnTouchOutside(cancel)
    }

    /**
     * Computed on first read and reused for the rest of this dialog's life.
     */
    protected val screenSize: Point
        get() {
            cachedScreenSize?.let { return it }
            val size = context.getWindowSize()
            cachedScreenSize = size
            return size
        }

}
