/*
 * Formats a Bundle, or an Intent with its extras, as a readable string, recursing into nested
 * bundles and intents so logs show every value.
 */
@file:JvmName("StringUtilKt")

package com.dortefen.star.client.map.utils

import android.content.Intent
import android.os.Bundle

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
        // Removes the final ", " left by the loop; e.g. keys a=1 and b=x give "bundle{a=1, b=x}".
        sb.delete(sb.length - 2, sb.length)
        sb.append("}")
        sb.toString()
    }
}

fun intentToString(intent: Intent?): String {
    return if (intent == null) {
        "intent{}"
    } else {
        val s = intent.toString()
        // Cuts the closing " }" from Intent.toString() so the extras can be added before the brace
        // is put back.
        StringBuilder().append(s.substring(0, s.length - 2))
                .append(", ")
                .append("extra=")
                .append(bundleToString(intent.extras))
                .append(" }").toString()
    }
}
