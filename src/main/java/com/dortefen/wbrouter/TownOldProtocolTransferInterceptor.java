/*
 * Interceptor that maps old-style routes onto new trade lines. A non-empty params value is copied
 * into the protocol common parameter. The page type then picks the trade line: star for the town
 * list and core for the city list, while other page types keep theirs.
 */
package com.dortefen.wbrouter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wbrouter.annotation.Interceptor;
import com.dortefen.wbrouter.annotation.InterceptorMethod;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Des : 老走行 类目转接
 */
@Interceptor("TownOldProtocolTransferInterceptor")
public class TownOldProtocolTransferInterceptor {

    List<String> townProtocolList = new ArrayList<String>() {{
        add("common");
        add("RN");
        add("areaSelect"); // the town picker a publish page opens (PublishSelectAction)
    }};
    List<String> cityProtocolList = new ArrayList<String>() {{
        add("video");
    }};

    @InterceptorMethod
    public void doInterceptor(Context context, RoutePacket routePacket, InterceptorCallback callback) {
        //旧走行转接到新走行的tradeLine
        String params = routePacket.getCommonParameter("params");
        // Empty or missing params leaves any existing protocol parameter in place.
        if (!TextUtils.isEmpty(params)) {
            routePacket.putCommonParameter("protocol", params);
        }
        String pageType = routePacket.getPageType();
        if (townProtocolList.contains(pageType)) {
            routePacket.setTradeLine("star");
        }
        // Checked after the town list, so a page type in both lists would end on core. For
        // example, RN gives star, video gives core, and anything else is unchanged.
        if (cityProtocolList.contains(pageType)) {
            routePacket.setTradeLine("core");
        }
        callback.onContinue(routePacket);
    }
}
