/*
 * Logs every navigation state change at debug level under the tag GlobalNavigationService. It
 * builds the message by string concatenation, so a null state or packet is written as the text
 * null instead of failing.
 */
package com.dortefen.wbrouter;

import android.content.Context;

import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.enums.NavigationCallbackState;

import org.jetbrains.annotations.Nullable;

public class NavigationLogCallback implements NavigationCallback {
    private static final String TAG = "GlobalNavigationService";

    @Override
    public void onStateChange(@Nullable Context context, @Nullable RoutePacket routePacket, @Nullable NavigationCallbackState navigationCallbackState) {
        LogUtil2.d(TAG, "navigationCallbackState " + navigationCallbackState + " routePacket " + routePacket);
    }
}
