package com.dortefen.utils;

import android.content.Context;

/**
 * 首页类型
 */
public class HomeTypeUtils {

    //key
    public final static String homeTypeFlagKey = "key_wuba_home_type_flag";

    //首页版本
    //首页版本一
    public final static int HOME_TYPE_ONE = 1;
    //首页版本二
    public final static int HOME_TYPE_TWO = 2;
    //首页版本三
    public final static int HOME_TYPE_THREE = 3;

    /**
     * 获取首页类型
     *
     * @param context
     * @return
     */
    public static int getHomeType(Context context) {
        // With nothing saved, the default is 2 for an abroad city and 3 otherwise.
        int homeType = PreferenceHelper.getInt(context, homeTypeFlagKey, ActivityUtils.getSetCurCityIsAbroad() ? 2 : 3);
        return homeType;
    }

    /**
     * 当前首页类型是否是首页版本一
     */
    public static boolean isHomeTypeOne(Context context) {
        // Uses the same default as getHomeType.
        return (getHomeType(context) == HOME_TYPE_ONE);
    }

    public static boolean isHomeTypeThree(Context context) {
        // Uses the same default as getHomeType.
        return (getHomeType(context) == HOME_TYPE_THREE);
    }

    /**
     * 设置首页类型
     *
     * @param context
     */
    public static void setHomeType(Context context, int type) {
        // No range check, so any int is stored as is.
        PreferenceHelper.saveInt(context, homeTypeFlagKey, type);
    }

    /**
     * 设置主页类型3
     *
     * @param context
     */
    public static void setHomeTypeThree(Context context) {
        PreferenceHelper.saveInt(context, homeTypeFlagKey, HOME_TYPE_THREE);
    }

    /**
     * 设置主页类型2
     *
     * @param context
     */
    public static void setHomeTypeTwo(Context context) {
        PreferenceHelper.saveInt(context, homeTypeFlagKey, HOME_TYPE_TWO);
    }

    /**
     * 设置主页类型1
     *
     * @param context
     */
    public static void setHomeTypeOne(Context context) {
        PreferenceHelper.saveInt(context, homeTypeFlagKey, HOME_TYPE_ONE);
    }
}
