/*
 * Wraps one pending activity start as a Runnable, so that WBRouterCore.runInMainThread can post it
 * to the main thread. When it runs, it passes the captured context, fragment, intent array, packet
 * and callback to WBRouterCore.startActivity unchanged.
 */
package com.dortefen.wbrouter.core

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wbrouter.core.callback.NavigationCallback

/**
 * 在主线程当中执行跳转Activity的Task
 */
internal class ActivityStartTask(
    private val context: Context,
    private val fragment: Fragment?,
    private val intents: Array<Intent>,
    private val packet: RoutePacket,
    private val callback: NavigationCallback?
) : Runnable {
    override fun run() {
        WBRouterCore.startActivity(
            context,
            fragment,
            intents,
            packet,
            callback
        )
    }

}
