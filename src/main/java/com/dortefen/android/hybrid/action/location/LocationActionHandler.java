/*
 * Reports location availability to the web page. handleAction checks the coarse location
 * permission, then whether the device's location service is on, and calls the page's JavaScript
 * callback with the resulting code.
 */
package com.dortefen.android.hybrid.action.location;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionManager;

/**
 * 地理位置权限申请监测
 */
public class LocationActionHandler extends ActionDealer {

    private Fragment fragment;

    public LocationActionHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ActionBean typedAction, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        handleAction((LocationAction) typedAction, webView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String param) {
        return LocationActionParser.class;
    }

    public void handleAction(LocationAction action, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        final String permission = Manifest.permission.ACCESS_COARSE_LOCATION;

        PermissionManager manager = PermissionManager.getInstance();

        // The code is 0 when the permission is held and location is on, 1 when the permission is
        // missing and 2 when the permission is held but location is off; when both fail, the
        // permission check wins.
        String code = "0";
        if (!manager.hasPermission(fragment.getContext(), permission)) {
            code = "1";
        } else if (!LocationUtils.isLocationEnabled(fragment.getContext())) {
            // 定位服务未开启
            code = "2";
        }

        // With callback onLoc and code 2 this builds javascript:onLoc(2), which loadDirect runs in
        // the page.
        String js = "javascript:" + action.callback + "(" + code + ")";

        webView.loadDirect(js);
    }
}
