/*
 * Interceptor that marks the packet as finish only when its isFinish common parameter is exactly
 * the string true. Any other value, including null or TRUE, leaves the flag untouched, and the
 * chain continues in every case.
 */
package com.dortefen.wbrouter;

import android.content.Context;

import com.dortefen.wbrouter.annotation.Interceptor;
import com.dortefen.wbrouter.annotation.InterceptorMethod;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;

@Interceptor("TownIsFinishInterceptor")
public class TownIsFinishInterceptor {

    @InterceptorMethod
    public void doInterceptor(Context context, RoutePacket routePacket, InterceptorCallback callback) {
        String isFinish = routePacket.getCommonParameter("isFinish");
        if ("true".equals(isFinish)) {
            routePacket.setFinish(true);
        }
        callback.onContinue(routePacket);
    }
}
