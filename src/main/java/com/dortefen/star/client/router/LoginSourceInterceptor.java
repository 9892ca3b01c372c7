/*
 * A router interceptor that renames the login trade line to login_middle and saves the request's
 * from parameter for the login SDK. It then lets every route continue.
 */
package com.dortefen.star.client.router;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.star.client.launch.task.InitLoginSDKTask;
import com.dortefen.wbrouter.annotation.Interceptor;
import com.dortefen.wbrouter.annotation.InterceptorMethod;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;

@Interceptor("LoginSourceInterceptor")
public class LoginSourceInterceptor {

    public static String JUMPFORM = "from";

    @InterceptorMethod
    public void doInterceptor(Context context, RoutePacket routePacket, InterceptorCallback callback) {
        String tradeLine = routePacket.getTradeLine();
        if (TextUtils.equals(tradeLine, "login")) {
            routePacket.setTradeLine("login_middle");
        }

        // tradeLine still holds the value read before the rename, so both names match here. A
        // missing from parameter stores "0".
        if (TextUtils.equals(tradeLine, "login") || TextUtils.equals(tradeLine, "login_middle")) {
            InitLoginSDKTask.defaultCustomParam = routePacket.getStringParameter(JUMPFORM, "0");
        }
        callback.onContinue(routePacket);
    }

}
