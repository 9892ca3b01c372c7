/*
 * Vibrates the device for the number of milliseconds the page asks for. handleVibrate returns
 * without action when there is no fragment context or the time is zero or less, which covers the
 * -1 the parser stores on failure. If the VIBRATE permission is not already held, it asks the
 * permission manager first and vibrates only in onGranted; a denial is ignored. vibrate() uses a
 * one-shot effect at default amplitude on API 26 and later, and the older duration call below
 * that.
 */
package com.dortefen.android.hybrid.action.vibrate;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionCallback;
import com.dortefen.android.web.webview.grant.PermissionManager;

public class VibrateAction extends WebActionHandler {

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        // 震动功能实现
        VibrateBean vibrateBean = (VibrateBean) actionBean;
        handleVibrate(vibrateBean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return VibrateParser.class;
    }

    public VibrateAction(HybridPageHost host) {
        super(host);
    }

    public void handleVibrate(VibrateBean vibrateBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        // 震动： 参数 time：单位毫秒
        if (fragment() == null || fragment().getContext() == null) {
            return;
        }
        final long time = vibrateBean.time;
        if (time <= 0) {
            return;
        }
        boolean hasPermission = PermissionManager.getInstance().hasPermission(fragment().getContext(), Manifest.permission.VIBRATE);
        if (hasPermission) {
            vibrate(time);
        } else {
            // time is final so the anonymous callback can still use it when the permission result
            // arrives later.
            PermissionManager.getInstance().requestPermissions(fragment(), new String[]{Manifest.permission.VIBRATE}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    vibrate(time);
                }

                @Override
                public void onDenied(String permission) {

                }
            });
        }
    }

    private void vibrate(long time) {
        Vibrator vibrator = (Vibrator) fragment().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26; older releases have only vibrate(long).
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(time);
        }
    }
}
