/*
 * Passes the loaded IMEI through unchanged, after adding the deferred task group and binding the
 * IMEI as the push alias.
 */
package com.dortefen.star.client.launch

import com.dortefen.star.client.push.PushManager
import rx.functions.Func1

internal object ImeiFetcher : Func1<String?, String?> {
    override fun call(imei: String?) : String? {
        AppLauncher.addGroup(AppLauncher.DEFERRED_GROUP)
        PushManager.getInstance().bindAlias(imei)
        return imei
    }
}
