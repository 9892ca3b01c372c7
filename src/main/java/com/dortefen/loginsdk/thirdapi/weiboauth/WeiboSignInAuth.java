/*
 * Static front for Weibo login that forwards each call to whatever IWeiboAuth was injected, and
 * gives fixed failure answers until inject has been called. The bridge is one shared static field,
 * and a later inject replaces it.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

import androidx.annotation.Keep;

import com.dortefen.loginsdk.log.LOGGER;

public class WeiboSignInAuth {

    private static final String TAG = "WeiboSignInAuth";

    private static IWeiboAuth innerWeiboBridge = null;

    public static void inject(IWeiboAuth impl) {
        innerWeiboBridge = impl;
    }

    public static boolean isInject() {
        return innerWeiboBridge != null;
    }

    public static void authorize(IWeiboAuth.IWeiboAuthCalback handler) {
        if (innerWeiboBridge != null) {
            innerWeiboBridge.authorize(handler);
        } else {
            LOGGER.d(TAG, "WeiboSignInFuncBridgeImpl has not been initialized");
            // Without a bridge the callback runs at once on the caller's thread, with code 3 and
            // an empty info bean.
            handler.onWeiBoAuthFinished(
                    3, "未初始化微博模块", new WeiboAuthInfoBean()
            );
        }
    }

    @Keep
    public static boolean isWeiboInstalled() {

        if (innerWeiboBridge != null) {
            return innerWeiboBridge.isWeiboInstalled();
        } else {
            LOGGER.d(TAG, "WeiboSignInFuncBridgeImpl 还未被初始化");
            return false;
        }
    }


}
