/*
 * Small view and Android helpers: hiding and showing RecyclerView items by changing both
 * visibility and size, and climbing a Context chain to its Activity. Others print Bundles and
 * Intents with nested extras, check bit flags, and wrap values through DebounceUtils.
 */
package com.dortefen.town.supportor

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.town.supportor.util2.DebounceUtils
import com.dortefen.town.supportor.util2.IntervalOnSubscribe
import rx.Observable
import java.util.concurrent.TimeUnit

fun RecyclerView.ViewHolder.hide() {
    itemView.visibility = View.GONE
    // Zero size as well as GONE keeps the item from taking space; existing params are reused so
    // their other fields stay, and new ones are made only when none are set.
    itemView.layoutParams = itemView.layoutParams?.apply {
        width = 0
        height = 0
    } ?: ViewGroup.LayoutParams(0, 0)
}

@JvmOverloads
fun RecyclerView.ViewHolder.show(width: Int = RecyclerView.LayoutParams.WRAP_CONTENT, height: Int = RecyclerView.LayoutParams.WRAP_CONTENT) {
    itemView.visibility = View.VISIBLE
    itemView.layoutParams = itemView.layoutParams?.apply {
        this.width = width
        this.height = height
    } ?: ViewGroup.LayoutParams(width, height)
}

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity turns up; a null context, or
 * a chain ending in a non-wrapper, gives null.
 */
fun View.findActivity(): Activity? {
    var tmpContext: Context? = this.context
    if (tmpContext is Activity) {
        return tmpContext
    }
    while (true) {
        tmpContext = when(tmpContext) {
            is Activity -> return tmpContext
            is ContextWrapper -> tmpContext.baseContext
            else -> return null
        }
    }
}
fun countDown(start: Long, period: Long, unit: TimeUnit): Observable<Int> {
    return IntervalOnSubscribe.interval(start, period, unit)
}

fun bundleToString(bundle: Bundle?): String {
    if (bundle == null || bundle.isEmpty) {
        return "bundle{}"
    }
    val builder = StringBuilder(bundle.size() * 10)
    builder.append("bundle{")
    // Nested Bundle and Intent values print recursively, so a nested bundle renders as bundle{a=1,
    // b=bundle{c=2}}.
    for (key in bundle.keySet()) {
        builder.append(key)
        builder.append("=")
        val value = bundle[key]
        when (value) {
            is Bundle -> builder.append(bundleToString(value))
            is Intent -> builder.append(intentToString(value))
            else -> builder.append(value)
        }
        builder.append(", ")
    }
    //去掉最后一个', '字符
    builder.delete(builder.length - 2, builder.length)
    builder.append("}")
    return builder.toString()
}


fun intentToString(intent: Intent?): String {
    if (intent == null) {
        return "intent{}"
    }

    val intentStr = intent.toString()
    return StringBuilder().apply {
        // Intent.toString() ends with " }", so dropping its last two characters lets the extras be
        // spliced in before a new closing " }".
        append(intentStr.substring(0, intentStr.length - 2))
    }.append(", ")
            .append("extra=")
            .append(bundleToString(intent.extras))
            .append(" }")
            .toString()
}

fun <T> T.timed(): T {
    return DebounceUtils.debounce(this)
 }

fun <T> T.timed(threshold: Long): T {
    return DebounceUtils.createDebounceProxy(this, threshold)
}

/**
 * True only when every bit of target is set: 6 hasFlag 2 is true, 6 hasFlag 3 is false, and a
 * target of 0 is always true.
 */
infix fun Int.hasFlag(target: Int): Boolean {
    return target == (this and target)
}

/** Shows the item with the given width and a wrap-content height. */
fun RecyclerView.ViewHolder.showWithWidth(width: Int) = show(width)

/** Wraps a value (usually a click listener) so repeated calls in quick succession run once. */
fun <T> debounce(value: T): T = value.timed()

/**
 * This function and the extension below would compile to the same static JVM signature, so this
 * one gets a different JVM name.
 */
@JvmName("unwrapValueOf")
fun <T> unwrapValue(value: T): T = value.timed()

fun <T> T.unwrapValue(): T = timed()

fun wrapClickListener(listener: View.OnClickListener): View.OnClickListener = listener.timed()
