/*
 * Logs app startup and the milliseconds from startTime until the decor view runs a posted message.
 */
package com.dortefen.star.client

import android.app.Activity

internal class UiShowTimer(private val activity: Activity, private val startTime: Long) : Runnable {

    override fun run() {
        // 当主页 ui 创建成功并显示时打印时间
        activity.window.decorView.post {
            StarTrace.logAppStartup()
            StarTrace.debug("StarTrace.init", "$activity ui show, consume ${System.currentTimeMillis() - startTime}")
        }
    }
}
