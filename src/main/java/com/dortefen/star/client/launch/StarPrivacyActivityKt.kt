/*
 * Keeps the first-empower flag in default shared preferences. It reads false until
 * setFirstEmpowerDone writes true with a synchronous commit.
 */
package com.dortefen.star.client.launch

import android.content.Context
import android.preference.PreferenceManager

const val KEY_LAUNCH_INTENT = "key_launch_intent"

const val KEY_IS_FIRST_EMPOWER = "is_first_empower"

fun isFirstEmpower(context: Context): Boolean {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    return prefs.getBoolean(KEY_IS_FIRST_EMPOWER, false)
}

fun setFirstEmpowerDone(context: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    prefs.edit().putBoolean(KEY_IS_FIRST_EMPOWER, true).commit()
}
