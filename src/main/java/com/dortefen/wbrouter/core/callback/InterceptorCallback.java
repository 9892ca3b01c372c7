package com.dortefen.wbrouter.core.callback;

import com.dortefen.wbrouter.core.bean.RoutePacket;

/**
 * Handed to each interceptor: continue with a (possibly replaced) packet, or interrupt.
 */
public interface InterceptorCallback {
    void onContinue(RoutePacket routePacket);

    void onInterrupt(Throwable exception);
}
