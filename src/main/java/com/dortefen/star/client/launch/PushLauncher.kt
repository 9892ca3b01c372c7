package com.dortefen.star.client.launch

import android.content.Intent
import android.net.Uri

import com.dortefen.ApplicationHolder
import com.dortefen.town.supportor.log.LogUtil2

object PushLauncher {

    const val PUSH_AUTHORITY = "push"
    const val EXTRA_PROTOCOL = "protocol"

    @JvmStatic
    fun launchWithProtocol(protocol: String?) {
        try {
            val context = ApplicationHolder.getApplication()
            val intent = Intent(context, StarLaunchActivity::class.java)
            // The path is the current time in milliseconds, so launches made at different moments
            // carry different data URIs.
            val uri =
                Uri.Builder().scheme("wbstar").authority(PUSH_AUTHORITY)
                    .path(System.currentTimeMillis().toString()).build()
            intent.setData(uri)
            intent.putExtra(EXTRA_PROTOCOL, protocol)
            // NEW_TASK is needed because the start comes from the application context rather than
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Throwable) {
            LogUtil2.e(e)
        }
    }

    const val CODE_ZERO = "0"

    const val CODE_ONE = "1"

    const val CODE_TWO = "2"

}
