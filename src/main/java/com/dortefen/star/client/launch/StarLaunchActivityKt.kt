/*
 * Starts StarLaunchActivity from a push, passing the push protocol string as an extra. The intent
 * URI uses the push authority with the current time in milliseconds as its path, so each launch
 * gets a distinct data URI. Any failure is logged instead of thrown.
 */
package com.dortefen.star.client.launch

import android.content.Intent
import android.net.Uri
import com.dortefen.ApplicationHolder
import com.dortefen.town.supportor.log.TLog

const val PUSH_AUTHORITY = "push"

const val VALUE_ZERO = "0"

const val VALUE_ONE = "1"

const val VALUE_TWO = "2"

const val EXTRA_PROTOCOL = "protocol"

fun launchFromPush(protocol: String?) {
    try {
        val applicationContext = ApplicationHolder.getApplication()
        val intent = Intent(applicationContext, StarLaunchActivity::class.java)
        intent.data = Uri.Builder()
                .scheme("wbstar")
                .authority(PUSH_AUTHORITY)
                .path(System.currentTimeMillis().toString())
                .build()
        intent.putExtra(EXTRA_PROTOCOL, protocol)
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    } catch (e: Throwable) {
        TLog.e(e)
    }
}
