/*
 * Tells a web page whether the app may post notifications and, when it may not, opens the system
 * notification settings. dealActionInUIThread casts the parsed PushPermissionBean and calls
 * handlePushPermission, which stores the bean and WebView in fields. openNotificationSettings then
 * uses that stored WebView's context. The page's callback receives two string arguments, a status
 * code and a label.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.town.supportor.hybrid.beans.PushPermissionBean;
import com.dortefen.town.supportor.hybrid.parser.PushPermissionParser;

/**
 * 校验推送权限/去推送设置页面
 */

public class PushPermissionCtrl extends WebActionHandler {
    private PushPermissionBean permissionBean;
    private WubaWebView webView;
    private HybridPageHost mDelegate;


    public PushPermissionCtrl(HybridPageHost fragment) {
        super(fragment);
        mDelegate = fragment;
    }

    @Override
    public Class getActionParserClass(String s) {
        return PushPermissionParser.class;
    }


    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        PushPermissionBean bean = (PushPermissionBean) actionBean;
        handlePushPermission(bean, wubaWebView, webPageLoadCallback);
    }

    public void handlePushPermission(PushPermissionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        webView = wubaWebView;
        permissionBean = actionBean;
        // A null bean or an empty callback name ends the action before any check, so nothing is
        // reported or opened.
        if (permissionBean == null || TextUtils.isEmpty(permissionBean.getCallback())) {
            return;
        }
        NotificationManagerCompat notification = NotificationManagerCompat.from(webView.getContext());
        boolean isOpened = notification.areNotificationsEnabled();
        if (isOpened) {
            // Enabled is sent as '0' with the label 开启 and disabled as '1' with 未开启; only the
            // disabled case goes on to open settings, after the page has been told.
            webView.loadDirect("javascript:" + permissionBean.getCallback() + "('0','开启')");
        } else {
            webView.loadDirect("javascript:" + permissionBean.getCallback() + "('1','未开启')");
            openNotificationSettings();
        }
    }


    /**
     * 打开推送设置
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // From Android O (API 26) the settings screen takes the package from
            // Settings.EXTRA_APP_PACKAGE; older releases get the "app_package" and "app_uid"
            // extras instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, webView.getContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, webView.getContext().getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", webView.getContext().getPackageName());
                intent.putExtra("app_uid", webView.getContext().getApplicationInfo().uid);
            }
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure of either screen is only printed; the page has already received its answer
            // either way.
            try {
                // 通知设置页打不开时改为跳转应用详情设置页
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", webView.getContext().getPackageName(), null));
                webView.getContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * This handler registers nothing, so onDestroy has nothing to release.
     */
    @Override
    public void onDestroy() {
    }

}
