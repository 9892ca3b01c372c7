package com.dortefen.wbrouter.core.callback;

import android.content.Context;

import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.enums.NavigationCallbackState;

/**
 * Told of each state a navigation passes through (found, lost, interrupted, arrived).
 */
public interface NavigationCallback {
    void onStateChange(Context context, RoutePacket routePacket, NavigationCallbackState state);
}
