/*
 * Static shortcuts that hand route, register and unregister to WalleRouter and return its result
 * unchanged.
 */
package com.dortefen.walle;

import android.content.Context;

import com.dortefen.walle.components.ComponentCallback;

/**
 * Short entry to the component router.
 */
public class Walle {
    /**
     * No checks are made here; the request reaches WalleRouter as given.
     */
    public static Response route(Context context, Request request) {
        return WalleRouter.route(context, request);
    }

    public static int register(Request request, ComponentCallback callback) {
        return WalleRouter.register(request, callback);
    }

    public static int unregister(Request request, ComponentCallback callback) {
        return WalleRouter.unregister(request, callback);
    }
}
