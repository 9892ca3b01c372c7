package com.dortefen.commons.wbchannel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.rx.RxDataManager;

/**
 * 该类用于缓存渠道信息
 * <p>
 *          存储通过{@link RxDataManager#createSPPersistent(String)}完成
 * </p>
 */
public class WubaChannelPreferencesUtils {

    /**
     * Names pass through dealPreName before use, so this file is stored as
     * "com.dortefen.wuba_channel_data_sp".
     */
    public static final String WUBA_CHANNEL_DATA_SP_NAME = "wuba_channel_data_sp";

    public static final String KEY_WUBA_CHANNEL_HAS_CHECKED = "key_wuba_channel_has_checked";
    public static final String KEY_WUBA_CHANNEL_VALUE = "key_wuba_channel_value";

    /**
     * 保存渠道已经校验过的标识，设置为true。
     */
    public static void saveWubaChannelHasChecked(@NonNull Context context) {
        // A null context means nothing is written, "not checked" is reported and the channel value
        // reads as "".
        if (context == null) {
            return;
        }
        saveBoolean(context, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_HAS_CHECKED, true);
    }

    /**
     * 返回渠道是否已校验
     *
     * @return true:已校验。<p>
     *         false:未校验
     */
    public static boolean isWubaChannelHasChecked(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_HAS_CHECKED, false);
    }

    /**
     * 保存渠道的值到sp
     *
     * @param context     上下文
     * @param value       渠道值
     */
    public static void saveWubaChannelValue(@NonNull Context context, String value) {
        if (context == null) {
            return;
        }
        // Null is stored as "", so a saved null and a value never saved both read back as "".
        saveString(context, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_VALUE, value == null ? "" : value);
    }

    /**
     * 获取之前保存过的渠道的值
     *
     * @param context 上下文
     * @return 渠道值，没有则为空字符串
     */
    public static String getWubaChannelValue(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_VALUE);
    }


    /**
     * 保存一个boolean值到Spf
     *
     * @param context 上下文
     * @param name    文件名
     * @param key     键值
     * @param value   value
     */
    public static void saveBoolean(@NonNull Context context, String name, String key, boolean value) {
        // An empty or null key is ignored by every helper below: writes and removals do nothing,
        // reads return the default, and exists returns false. None of these helpers use the
        // context.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        name = dealPreName(name);
        RxDataManager.getInstance().createSPPersistent(name).putBooleanSync(key, value);
    }

    /**
     * 保存一个String值到Spf
     *
     * @param context 上下文
     * @param name    文件名
     * @param key     键值
     * @param value   value
     */
    public static void saveString(@NonNull Context context, String name, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        name = dealPreName(name);
        RxDataManager.getInstance().createSPPersistent(name).putStringSync(key, value);
    }

    /**
     * A missing boolean reads as false.
     */
    public static boolean getBoolean(@NonNull Context context, String sharedName, String key) {
        return getBoolean(context, sharedName, key, false);
    }

    /**
     * 获取一个boolean值
     *
     * @param context      上下文
     * @param sharedName   文件名
     * @param key          键值
     * @param defaultValue 默认值
     */
    public static boolean getBoolean(@NonNull Context context, String sharedName, String key, boolean
            defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        sharedName = dealPreName(sharedName);
        return RxDataManager.getInstance().createSPPersistent(sharedName).getBooleanSync(key,
                defaultValue);
    }

    /**
     * A missing string reads as "".
     */
    public static String getString(@NonNull Context context, String sharedName, String key) {
        return getString(context, sharedName, key, "");
    }

    /**
     * 获取一个String值
     *
     * @param context      上下文
     * @param sharedName   文件名
     * @param key          键值
     * @param defaultValue 默认值
     */
    public static String getString(@NonNull Context context, String sharedName, String key, String
            defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        sharedName = dealPreName(sharedName);
        return RxDataManager.getInstance().createSPPersistent(sharedName).getStringSync(key,
                defaultValue);
    }

    public static void removePreference(@NonNull Context context, String sharedName, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        sharedName = dealPreName(sharedName);
        RxDataManager.getInstance().createSPPersistent(sharedName).deleteSync(key);
    }

    public static boolean exists(@NonNull Context context, String sharedName, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        sharedName = dealPreName(sharedName);
        return RxDataManager.getInstance().createSPPersistent(sharedName).containSync(key);
    }

    /**
     * 处理SP name
     *
     * @param sharedName 要处理的name
     * @return 处理完的name
     */
    public static String dealPreName(String sharedName) {
        // Every name gets the "com.dortefen." prefix. A null or empty name maps to one shared default
        // file, so callers passing null and "" read and write the same data.
        if (sharedName == null || sharedName.isEmpty()) {
            sharedName = "com.dortefen.def_sp_file";
        } else {
            sharedName = "com.dortefen." + sharedName;
        }
        return sharedName;
    }
}
