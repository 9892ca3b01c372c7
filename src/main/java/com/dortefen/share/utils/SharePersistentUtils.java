/*
 * Static pass-throughs that store and read the Weixin receive flag, the Weixin code and the
 * Flipchat switch through the share storage held by WubaShareInitializer; no method reads its
 * Context argument.
 */
package com.dortefen.share.utils;

import android.content.Context;

import com.dortefen.share.api.WubaShareInitializer;

public class SharePersistentUtils {


    public static void saveIsRevWeixin(Context context, boolean flag) {
        WubaShareInitializer.instance().getShareStorage().saveIsRevWeixin(flag);
    }

    public static void saveWeixinCode(Context context, String code) {
        WubaShareInitializer.instance().getShareStorage().saveWeixinCode(code);
    }

    public static void saveFlipchatEnabled(Context context, boolean enable) {
        WubaShareInitializer.instance().getShareStorage().saveFlipchatEnabled(enable);
    }

    public static boolean getFlipchatEnabled(Context context) {
        return WubaShareInitializer.instance().getShareStorage().getFlipchatEnabled();
    }

}
