/*
 * Handles push messages of type 0 by logging them and launching the protocol held in the message's
 * nested content.
 */
package com.dortefen.star.client.push2

import com.dortefen.star.client.launch.PushLauncher
import com.dortefen.star.client.push.PushManager
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.push.listener.PushMessageListener
import com.dortefen.town.supportor.push.bean.WBUTownPushMessage

class NormalPushHandler : PushMessageListener {
    /**
     * This type value selects which push messages reach this listener.
     */
    override fun getPushType(): Int = 0

    override fun onPushReceived(message: WBUTownPushMessage?) {
        LogUtil2.d(PushManager.TAG, "StarNormalPushMessageHandler; message=$message")
        // A null message or content is ignored, and nothing is launched.
        message?.content?.let {
            PushLauncher.launchWithProtocol(it.content)
        }
    }
}
