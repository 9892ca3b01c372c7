/*
 * Stores one boolean flag in the default shared preferences recording that the user has agreed.
 * The flag reads as false until markFirstEmpowered has run.
 */
package com.dortefen.star.client.launch

import android.content.Context
import android.preference.PreferenceManager

/**
 * 用于SP读写的工具类
 */
object EmpowerPrefs {

    const val KEY_FIRST_EMPOWER = "is_first_empower"
    /**
     * 启动页Intent的extra key
     */
    const val KEY_LAUNCH_INTENT = "key_launch_intent"

    @JvmStatic
    fun isFirstEmpower(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(KEY_FIRST_EMPOWER, false)
    }

    @JvmStatic
    fun markFirstEmpowered(context: Context) {
        // commit() writes synchronously, so the flag is saved before this call returns.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(KEY_FIRST_EMPOWER, true)
            .commit()
    }
}
