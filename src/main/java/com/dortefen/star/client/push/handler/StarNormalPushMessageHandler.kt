/*
 * Push handler at priority 0 that logs each message and launches from its payload when one is
 * present.
 */
package com.dortefen.star.client.push.handler

import com.dortefen.star.client.launch.launchFromPush
import com.dortefen.star.client.push.PushManager
import com.dortefen.town.supportor.log.TLog
import com.dortefen.town.supportor.push.bean.WBUTownPushMessage
import com.dortefen.town.supportor.push.handler.IPushMessageHandler

class StarNormalPushMessageHandler : IPushMessageHandler {

    override fun getPriority(): Int {
        return 0
    }

    override fun handleMessage(message: WBUTownPushMessage?) {
        TLog.d(PushManager.TAG, "StarNormalPushMessageHandler; message=$message")
        message?.let {
            it.content?.let {
                // Here it is the message's content, so launchFromPush receives that object's own
                // content property.
                launchFromPush(it.content)
            }
        }
    }
}
