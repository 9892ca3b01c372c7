/*
 * Keeps small login-SDK values in one private SharedPreferences file, reached through
 * LoginConfig.appContext on each call. Typed private and public helpers wrap every read and write.
 * When the app context is not set yet, writes are dropped and reads return "" or the given
 * default. Writes use apply, so they return at once and reach disk later.
 */
package com.dortefen.loginsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * Small login-SDK preferences: the user's city, the last login mobile and operate, social bind
 * states, biometric reminders and the count of accounts with biometric login.
 */
public class BiometricRemindStore {
    private static final String PREFS = "loginsdk_remind";

    /**
     * Looked up on every call rather than cached, so stored values work as soon as appContext is
     * set.
     */
    private static SharedPreferences prefs() {
        Context c = LoginConfig.appContext;
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString(key, "");
    }

    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getBoolean(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getLong(key, defaultValue);
    }

    public static void setLocationCode(String code) {
        putString("location_code", code);
    }

    public static String getLocationCode() {
        return getString("location_code");
    }

    public static void setLocationName(String name) {
        putString("location_name", name);
    }

    public static String getLocationName() {
        return getString("location_name");
    }

    public static void saveLoginMobile(String mobile) {
        putString("login_mobile", mobile);
    }

    public static String getLoginMobile() {
        return getString("login_mobile");
    }

    /**
     * The operate is stored as a long and cast back on read; getLastLoginOperate gives -1 when no
     * login operate has been saved.
     */
    public static void saveLoginOperate(int operate) {
        putLong("login_operate", operate);
    }

    public static int getLastLoginOperate() {
        return (int) getLong("login_operate", -1);
    }

    public static void saveQQBindStatus(boolean bound) {
        putBoolean("qq_bind", bound);
    }

    public static void saveWeixinBindStatus(boolean bound) {
        putBoolean("weixin_bind", bound);
    }

    public static void saveSinaBindStatus(boolean bound) {
        putBoolean("sina_bind", bound);
    }

    public static void saveAccountAccessBindStatus(boolean bound) {
        putBoolean("account_access_bind", bound);
    }

    /**
     * One key per user, e.g. user "42" uses "biometric_remind_42". An unseen user reads true, so
     * reminding is on by default.
     */
    public static void setBiometricRemind(String userId, boolean remind) {
        putBoolean("biometric_remind_" + userId, remind);
    }

    public static boolean getBiometricRemind(String userId) {
        return getBoolean("biometric_remind_" + userId, true);
    }

    /**
     * Stored as a long like the operate; reads 0 when never set.
     */
    public static void setBiometricCount(int count) {
        putLong("biometric_count", count);
    }

    public static int getBiometricCount() {
        return (int) getLong("biometric_count", 0);
    }
}
