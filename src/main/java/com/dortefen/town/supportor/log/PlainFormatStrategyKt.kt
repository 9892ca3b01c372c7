/*
 * Shared values for PlainFormatStrategy: the platform line separator and a map from each Log
 * priority to its bracketed letter.
 */
@file:JvmName("PlainFormatStrategyKt")

package com.dortefen.town.supportor.log

import android.util.Log

internal val newLine = System.getProperty("line.separator")

internal val logLevelTags = hashMapOf(
    Log.VERBOSE to "[V]",
    Log.DEBUG to "[D]",
    Log.INFO to "[I]",
    Log.WARN to "[W]",
    Log.ERROR to "[E]",
    Log.ASSERT to "[A]"
)
