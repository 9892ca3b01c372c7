/*
 * Small stateless helpers used across the app; the row helpers hide and show a RecyclerView item
 * by toggling its visibility together with its size, and the Bundle and Intent formatters call
 * each other recursively to print nested extras.
 */
@file:JvmName("TypeExtensions")

package com.dortefen.town.supportor

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.town.supportor.utils.DebounceUtil
import com.dortefen.town.supportor.utils.OnSubscribeCountDownTimer
import java.util.concurrent.TimeUnit
import rx.Observable

fun RecyclerView.ViewHolder.hide() {
    itemView?.visibility = View.GONE
    // Zero width and height make the row take no space in the list instead of only not drawing;
    // existing params are reused so their type is kept.
    itemView?.layoutParams = (itemView?.layoutParams
            ?.apply {
                width = 0
                height = 0
            }
            ?: ViewGroup.LayoutParams(0, 0))
}

/**
 * JvmOverloads lets Java callers omit the size, which then defaults to WRAP_CONTENT on both axes.
 */
@JvmOverloads
fun RecyclerView.ViewHolder.show(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
    itemView?.visibility = View.VISIBLE
    itemView?.layoutParams = (itemView?.layoutParams
            ?.apply {
                this.width = width
                this.height = height
            }
            ?: ViewGroup.LayoutParams(width, height))
}

val View.activity: Activity?
    get() {
        var context = this.context
        // Unwraps ContextWrapper layers through baseContext until an Activity is found; a plain
        // Context at the end of the chain yields null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }

        return null
    }

fun countDown(countDownTime: Long, period: Long, unit: TimeUnit): Observable<Int> {
    return OnSubscribeCountDownTimer.create(countDownTime, period, unit)
}

/**
 * 对一个数据源进行简单的防抖
 */
fun <T> T?.debounce(): T? = DebounceUtil.debounce(this)

/**
 * 对一个数据源进行延迟的防抖
 */
fun <T> T?.debounceDelayed(delay: Long): T? = DebounceUtil.debounceDelayed(this, delay)

fun bundleToString(bundle: Bundle?): String {
    return if (bundle == null || bundle.isEmpty) {
        "bundle{}"
    } else {
        val sb = StringBuilder(bundle.size() * 10)
        sb.append("bundle{")
        for (key in bundle.keySet()) {
            sb.append(key).append("=")
            val value = bundle.get(key)
            when (value) {
                is Bundle -> sb.append(bundleToString(value))
                is Intent -> sb.append(intentToString(value))
                else -> sb.append(value)
            }
            sb.append(", ")
        }
        // Drops the trailing ", " left after the last entry.
        sb.delete(sb.length - 2, sb.length)
        sb.append("}")
        sb.toString()
    }
}

fun intentToString(intent: Intent?): String {
    return if (intent == null) {
        return "intent{}"
    } else {
        val s = intent.toString()
        // Replaces the closing " }" of Intent.toString() with the extras and a new closing brace.
        StringBuilder().append(s.substring(0, s.length - 2))
                .append(", ")
                .append("extra=")
                .append(bundleToString(intent.extras))
                .append(" }").toString()
    }
}

// 是否存在指定标识(FLAG)
fun Int.hasFlag(flag: Int): Boolean = if (this.and(flag) == flag) true else false
