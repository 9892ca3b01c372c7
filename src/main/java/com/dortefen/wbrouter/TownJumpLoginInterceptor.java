/*
 * Interceptor that checks whether a route needs login. If needLogin is exactly true and
 * LoginClient reports no login, it swaps the route for a packet built from JumpMiddleActivity's
 * jump entity; otherwise the packet continues unchanged.
 */
package com.dortefen.wbrouter;

import android.content.Context;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.trade.api.transfer.JumpMiddleActivity;
import com.dortefen.wbrouter.annotation.Interceptor;
import com.dortefen.wbrouter.annotation.InterceptorMethod;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;

/**
 * 处理目的页面是否需要登录
 */
@Interceptor("TownJumpLoginInterceptor")
public class TownJumpLoginInterceptor {

    @InterceptorMethod
    public void doInterceptor(Context context, RoutePacket routePacket, InterceptorCallback callback) {
        if ("true".equals(routePacket.getCommonParameter("needLogin")) && !LoginClient.isLogin()) {
            RoutePacket loginRoutePacket = new RoutePacket(JumpMiddleActivity.createJumpEntity().toJumpUri());
            // The original route's full URI is kept as ROUTE_URL on the replacement packet. That
            // packet continues down the chain in place of the original, so later interceptors see
            // only the replacement.
            loginRoutePacket.putParameter("ROUTE_URL", routePacket.toUri().toString());
            callback.onContinue(loginRoutePacket);
        } else {
            callback.onContinue(routePacket);
        }
    }
}
