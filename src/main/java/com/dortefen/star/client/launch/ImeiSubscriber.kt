/*
 * Subscriber at the end of the IMEI load chain; it overrides only the error callback, which logs
 * the failure.
 */
package com.dortefen.star.client.launch

import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.StarTrace

internal class ImeiSubscriber : SubscriberAdapter<String>() {

    override fun onError(e: Throwable) {
        StarTrace.error("StarTrace.init", "StarLaunchFragment.reallyLaunch; fail get imei", e)
    }
}
