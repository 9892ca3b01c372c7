/*
 * Static front for login checks against the com.tencent.mm app that prefers an injected IWXAuth
 * and falls back to the PackageManager for install detection and app launch. Every method reads
 * the one shared impl field set by inject. auth delegates only when an impl exists and the app is
 * found installed.
 */
package com.dortefen.loginsdk.thirdapi.wxauth;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.login.LoginConfig;

import java.util.List;

public class WXAuth {

    private static IWXAuth impl;

    public static void inject(IWXAuth iWXAuth) {
        impl = iWXAuth;
    }

    public static boolean checkInsert() {
        // True if either the impl says so or the package scan finds com.tencent.mm. The scan also
        // runs when the impl answers false.
        return (impl != null && impl.checkInsert()) || isWeiXinInsert();
    }

    public static boolean openWXApp() {
        if (impl != null && impl.openWXApp()) {
            return true;
        }
        // Fallback launch: a failed lookup or start throws into the catch, so the result is false
        // rather than a crash.
        try {
            Intent launchIntentForPackage =
                    LoginConfig.appContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            LoginConfig.appContext.startActivity(launchIntentForPackage);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isInject() {
        return impl != null;
    }

    public static String getOpenId() {
        if (impl != null) {
            return impl.getOpenId();
        }
        return "YOUR_WECHAT_APP_ID";
    }

    public static void auth(String token, @NonNull IWXAuth.Callback callback) {
        // Checks run in order: no impl gives code 3, and not installed gives code 4. Both pass
        // empty strings for the other two arguments.
        if (impl == null) {
            callback.onResult(3, "", "");
            return;
        }

        if (!checkInsert()) {
            callback.onResult(4, "", "");
            return;
        }

        impl.auth(token, callback);
    }

    private static boolean isWeiXinInsert() {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = LoginConfig.appContext.getPackageManager();
            // 获取已经安装的应用程序的信息
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            // 通过微信包名判断是否在已安装的应用中
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i).packageName
                            .equals("com.tencent.mm")) {
                        // 找到微信则返回 true
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

}
