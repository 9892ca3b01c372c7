/*
 * Interceptor that renames the trade line component to star and then passes the packet on, changed
 * or not. A null trade line is left alone, since TextUtils.equals returns false for null against a
 * non-null string.
 */
package com.dortefen.wbrouter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wbrouter.annotation.Interceptor;
import com.dortefen.wbrouter.annotation.InterceptorMethod;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;

/**
 * Des : component走行判断拦截器
 */
@Interceptor("TownComponentJumpInterceptor")
public class TownComponentJumpInterceptor {

    @InterceptorMethod
    public void doInterceptor(Context context, RoutePacket routePacket, InterceptorCallback callback) {
        String tradeLine = routePacket.getTradeLine();
        if (TextUtils.equals(tradeLine, "component")) {
            routePacket.setTradeLine("star");
        }
        callback.onContinue(routePacket);
    }
}
