/*
 * Handles the routed share action. Each call returns early when the context or the packet's URI is
 * null. It creates the share service on first use and keeps it in a field. It then passes the
 * URI's "params" query value to that service.
 */
package com.dortefen.town.supportor.jump.ctrls;

import android.content.Context;

import com.jalledor.platform.WbuService;
import com.jalledor.platform.service.share.IShareService;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wbrouter.annotation.RouteMethod;
import com.dortefen.wbrouter.core.bean.RoutePacket;

@Route(value = "/star/share", name = "share分享")
public class ShareJumpActionCtrl {

    public static final String JUMP_ACTION_PATH = "/share";

    private IShareService mShareService = null;

    @RouteMethod
    public void onStart(Context context, RoutePacket routePacket) {
        if (context == null || routePacket.toUri() == null) {
            return;
        }
        // If creation throws, the field stays null, this call skips sharing, and the next call
        // tries to create the service again.
        if (null == mShareService) {
            try {
                mShareService = WbuService.getService().createShareService();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String uri = routePacket.toUri().getQueryParameter("params");
        if (null != mShareService) {
            mShareService.share(context, uri);
        }
    }

}
