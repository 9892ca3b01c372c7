/*
 * A static gateway to an injected IQQAuth. Each method checks for injection first; when it is
 * missing, the method logs and returns a fallback instead of throwing. ThirdUtils reads isInject
 * to set the QQ bit.
 */
package com.dortefen.loginsdk.thirdapi.qqauth;

import androidx.annotation.Keep;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * QQ授权服务入口
 */
public class QQAuthClient {
    private final static String TAG = "QQAuth";

    /**
     * Null until inject; passing null to inject brings the fallback paths back.
     */
    private static IQQAuth sIQQAuth;

    /**
     * QQ授权服务注入
     *
     * @param iQQAuth QQ授权服务
     */
    public static void inject(IQQAuth iQQAuth) {
        sIQQAuth = iQQAuth;
    }

    /**
     * @return QQ授权服务是否注入
     */
    public static boolean isInject() {
        return sIQQAuth != null;
    }

    /**
     * 获取QQ授权信息
     *
     * @param callback 获取QQ授权信息回调
     */
    public static void getAuthInfo(IQQAuthCallback callback) {
        if (isInject()) {
            sIQQAuth.getAuthInfo(callback);
        } else {
            if (callback != null) {
                // The callback gets code 2 with null data; a null callback is skipped, but the log
                // line still runs.
                callback.onAuthFinished(2, "未初始化QQ模块",null);
            }
            LOGGER.d(TAG, "launchAuth:QQService is not initialized");
        }
    }

    /**
     * @return QQ appId
     */
    public static String getAppId(){
        if (isInject()) {
            return sIQQAuth.getAppId();
        } else {
            LOGGER.d(TAG, "launchAuth:QQService is not initialized");
            // Callers have to handle a null app id when the module is not injected.
            return null;
        }
    }

    /**
     * 设备是否安装有效且可用的QQ
     *
     * @return true 安装，false 未安装
     */
    @Keep
    public static boolean isQQInstalled() {
        // Returns false when nothing is injected, so a missing module looks the same as QQ not
        // being installed.
        if (isInject()) {
            return sIQQAuth.isQQInstalled();
        } else {
            LOGGER.d(TAG, "launchAuth:QQService is not initialized");
            return false;
        }
    }

}
