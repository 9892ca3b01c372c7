/*
 * Turns a Bundle or an Intent into readable text, following nested values. bundleToString writes
 * each key=value entry, calling itself for nested Bundles and intentToString for Intents.
 * intentToString adds the Intent's extras through bundleToString.
 */
package com.dortefen.star.client.map.appinfo

import android.content.Intent
import android.os.Bundle

/**
 * 把Bundle和Intent(含extras)转换成可读的字符串
 */
object BundleIntentFormatter {

    @JvmStatic
    fun bundleToString(bundle: Bundle?): String {
        if (bundle == null || bundle.isEmpty()) {
            return "bundle{}"
        }
        // The capacity is only an estimate; the builder grows as needed.
        val builder = StringBuilder(bundle.size() * 10)
        builder.append("bundle{")
        for (key in bundle.keySet()) {
            builder.append(key).append("=")
            val value = bundle.get(key)
            if (value is Bundle) {
                builder.append(bundleToString(value))
            } else if (value is Intent) {
                builder.append(intentToString(value))
            } else builder.append(value)
            builder.append(", ")
        }
        // Removes the ", " left after the last entry; the early return guarantees at least one
        // entry exists. For example, a single entry a=1 gives "bundle{a=1, ", which becomes
        // "bundle{a=1}".
        val start = builder.length - ", ".length
        val end = builder.length
        builder.delete(start, end)
        builder.append("}")
        return builder.toString()
    }

    @JvmStatic
    fun intentToString(intent: Intent?): String {
        if (intent == null) {
            return "intent{}"
        }
        val intentString = intent.toString()
        // Intent.toString() ends with " }". Those two characters are cut off, the extras are
        // inserted, and " }" is added back.
        return StringBuilder()
            .append(intentString.substring(0, intentString.length - 2))
            .append(", extra=")
            .append(bundleToString(intent.extras))
            .append(" }")
            .toString()
    }

}
