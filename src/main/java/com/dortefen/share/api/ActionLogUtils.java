package com.dortefen.share.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that forward to the logger registered on WubaShareInitializer, so nothing is
 * recorded while the default no-op logger is in place.
 */
public final class ActionLogUtils {

    /**
     * Always throws, so this class can't be instantiated, even from within the package.
     */
    ActionLogUtils() {
        throw new RuntimeException("ActionLogUtils STUB!");
    }

    /**
     * 写入日志
     *
     * @param ctx      Context
     * @param pagetype 页面类型
     * @param action   动作
     * @param params   键值对
     */
    public static void writeActionLog(final Context ctx, final String pagetype, final String action,
                                      final String... params) {
        // Passes "-" for both the current page type and trace type slots, and null extra data.
        WubaShareInitializer.instance().getActionLog().logAction(ctx, pagetype, action, "-", "-", null, params);
    }

    /**
     * @param ctx      Context
     * @param pagetype 页面类型
     * @param action   动作
     * @param categroy 分类
     * @param sid      sidDict
     * @param params   参数
     */
    public static void writeActionLogWithSid(final Context ctx, final String pagetype, final String action,
                                             final String categroy, final String sid, final String... params) {
        // The "sidDict" key is always present: parsed JSON, the raw string, or an empty object.
        HashMap<String, Object> extraData = new HashMap<>();
        if (!TextUtils.isEmpty(sid)) {
            try {
                // For example, "{\"a\":1}" is stored as a JSONObject, while "abc" fails to parse
                // and is stored as the string "abc".
                extraData.put("sidDict", new JSONObject(sid));
            } catch (JSONException e) {
                extraData.put("sidDict", sid);
            }
        } else {
            extraData.put("sidDict", new JSONObject());
        }
        // categroy goes into the logger's current page type slot.
        WubaShareInitializer.instance().getActionLog().logAction(ctx, pagetype, action, categroy, "-", extraData, params);
    }
}
