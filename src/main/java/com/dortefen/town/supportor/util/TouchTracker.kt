/*
 * Tracks the start and end of the latest touch gesture for each view through one shared
 * OnTouchListener. attach installs the singleton as a view's listener. onTouch then creates a
 * record on down, fills in its end on up and drops it on cancel, and getTouchInfo reads the record
 * back.
 */
package com.dortefen.town.supportor.util

import android.view.MotionEvent
import android.view.View
import java.util.WeakHashMap

class TouchTracker private constructor() : View.OnTouchListener {

    /**
     * Weak keys, so an entry does not keep its view alive.
     */
    private val touchInfos = WeakHashMap<View, TouchInfo>()

    companion object {
        private val instance = TouchTracker()
        fun getInstance(): TouchTracker {
            return instance
        }
    }

    fun attach(view: View) {
        view.setOnTouchListener(this)
    }

    fun getTouchInfo(view: View?): TouchInfo? {
        // Null before the view's first down or after a cancel; between down and up, the end fields
        // still hold DEFAULT_VALUE.
        return touchInfos[view]
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == null || event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new object is created for each down, so a record read earlier is not
                // overwritten by the next gesture.
                touchInfos[v] = TouchInfo().apply {
                    startX = event.x.toInt()
                    startY = event.y.toInt()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                touchInfos.remove(v)
            }

            MotionEvent.ACTION_UP -> {
                touchInfos[v]?.apply {
                    endX = event.x.toInt()
                    endY = event.y.toInt()
                }
            }
        }
        // The event is never consumed, so the view's own touch handling still runs.
        return false
    }

    class TouchInfo {
        var startX = DEFAULT_VALUE
        var startY = DEFAULT_VALUE
        var endX = DEFAULT_VALUE
        var endY = DEFAULT_VALUE

        companion object {
            /**
             * Marks a coordinate that is not yet set, for example endX before the up arrives.
             */
            const val DEFAULT_VALUE = -999
        }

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
