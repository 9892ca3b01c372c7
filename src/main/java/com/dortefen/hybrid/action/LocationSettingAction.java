/*
 * Works out one digit code from the coarse-location permission and, only if that is granted, the
 * device location service. It passes the code as the argument of the page's JavaScript callback.
 * The context is fetched from the host fragment each time the action runs.
 */
package com.dortefen.hybrid.action;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.hybrid.beans.CommonLocationSettingBean;
import com.dortefen.hybrid.parse.LocationSettingParser;
import com.dortefen.utils.LocationServiceUtils;

/**
 * 获取当前定位权限和定位开关信息，回调给H5
 */
public class LocationSettingAction extends WebActionHandler {

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleLocationSetting((CommonLocationSettingBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    public LocationSettingAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return LocationSettingParser.class;
    }

    /**
     * 获取当前定位权限和定位开关信息，回调给H5
     */
    public void handleLocationSetting(CommonLocationSettingBean bean, WubaWebView webHybridView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        // Stays null when there is no fragment. The permission and service checks then receive a
        // null context.
        Context context = null;
        Fragment fragment = fragment();
        if (fragment != null) {
            context = fragment.getContext();
        }
        String code = "0";
        // 0 表示定位权限和定位服务已开启
        // 1 表示定位权限关闭
        // 2 表示定位权限开启 定位服务关闭

        boolean isAllowLocation = PermissionsManager.getInstance().hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        // The service is checked only after the permission passes, so code 1 wins when both are
        // off.
        if (!isAllowLocation) {
            // 权限未开启
            code = "1";
        } else {
            boolean isLocationEnable = LocationServiceUtils.isLocationEnabled(context);
            if (!isLocationEnable) {
                // 定位服务未开启
                code = "2";
            }

        }

        // The callback name from the bean is inserted as given. For callback "onLoc" with
        // permission granted but the service off, this loads javascript:onLoc(2).
        webHybridView.loadDirect("javascript:" + bean.callback + "(" + code + ")");
    }

}
