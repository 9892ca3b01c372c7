/*
 * Records where a touch started and ended inside this layout into touchInfo without changing how
 * touches are intercepted, since the super result is returned unchanged. Only events that reach
 * onInterceptTouchEvent are recorded, and a cancel resets all four coordinates.
 */
package com.dortefen.town.supportor.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.Keep

@Keep
class TouchInfoFrameLayout @JvmOverloads constructor(
        mContext: Context, mAttrs: AttributeSet, @AttrRes mDefStyleAttr: Int = 0
) : FrameLayout(mContext, mAttrs, mDefStyleAttr) {

    val touchInfo = TouchTracker.TouchInfo()

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val superResult = super.onInterceptTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_CANCEL -> {
                touchInfo.reset()
            }
            MotionEvent.ACTION_DOWN -> {
                // A down sets only the start; endX and endY keep the previous gesture's values
                // until the next up.
                with(touchInfo) {
                    startX = ev.x.toInt()
                    startY = ev.y.toInt()
                }
            }
            MotionEvent.ACTION_UP -> {
                with(touchInfo) {
                    endX = ev.x.toInt()
                    endY = ev.y.toInt()
                }
            }
        }
        return superResult
    }

}
