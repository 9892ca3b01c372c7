/*
 * Records where a touch gesture starts and ends on views attached to the shared instance. onTouch
 * stores the start on ACTION_DOWN, fills in the end on ACTION_UP, and drops the record on
 * ACTION_CANCEL. getTouchInfo returns the latest record.
 */
package com.dortefen.town.supportor.util

import android.view.MotionEvent
import android.view.View
import java.util.WeakHashMap

class TouchInfoCollector private constructor() : View.OnTouchListener {

    companion object {
        val instance: TouchInfoCollector = TouchInfoCollector()
    }

    /**
     * Weak keys let a view be garbage collected while it still has an entry.
     */
    private val touchInfos: WeakHashMap<View, TouchInfo> = WeakHashMap()

    fun attach(view: View) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(this)
    }

    fun getTouchInfo(view: View?): TouchInfo? {
        view ?: return null
        return touchInfos[view]
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        if (view == null || event == null) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchInfo = TouchInfo()
                // Coordinates are relative to the view and truncated by toInt, so 12.7 becomes 12.
                touchInfo.startX = event.x.toInt()
                touchInfo.startY = event.y.toInt()
                // A new DOWN overwrites the previous gesture's record.
                touchInfos[view] = touchInfo
            }
            MotionEvent.ACTION_UP -> {
                // An UP with no stored DOWN is ignored.
                touchInfos[view]?.apply {
                    endX = event.x.toInt()
                    endY = event.y.toInt()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                touchInfos.remove(view)
            }
        }

        // The event is never consumed, so the view's own touch handling still runs.
        return false
    }

    class TouchInfo {

        companion object {
            /**
             * Marks a coordinate that is not yet recorded; endX and endY hold it between DOWN and
             * UP.
             */
            const val DEFAULT_VALUE = -999
        }

        var startX: Int = DEFAULT_VALUE
        var startY: Int = DEFAULT_VALUE
        var endX: Int = DEFAULT_VALUE
        var endY: Int = DEFAULT_VALUE

        override fun toString(): String {
            return "TouchInfo(startX=$startX, startY=$startY, endX=$endX, endY=$endY)"
        }

        fun reset() {
            startX = DEFAULT_VALUE
            startY = DEFAULT_VALUE
            endX = DEFAULT_VALUE
            endY = DEFAULT_VALUE
        }
    }
}
