/*
 * Static access to a private SharedPreferences file, opened from LoginConfig.appContext on every
 * call. Until that context is set, reads return "" or false and writes are dropped. save merges a
 * passport user into the file. When that user has an id, it also stores a LoginRecord through
 * DatabaseManager. All writes use apply, so disk persistence happens asynchronously.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * The signed-in account, kept in preferences so it survives a restart.
 */
public class AccountStore {
    private static final String PREFS = "loginsdk_account";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String NICK_NAME = "nick_name";
    public static final String HEAD_URL = "head_url";
    public static final String MOBILE = "mobile";
    public static final String PPU = "ppu";
    public static final String GENDER = "gender";
    public static final String WX_BOUND = "wx_bound";
    public static final String QQ_BOUND = "qq_bound";

    /**
     * Returns null while LoginConfig.appContext is unset; every caller treats null as "no store".
     */
    private static SharedPreferences prefs() {
        Context context = LoginConfig.appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Opens the store once, so the first read later is cheap. */
    public static void init() {
        SharedPreferences p = prefs();
        if (p != null) {
            // getAll forces the file to be read into memory now.
            p.getAll();
        }
    }

    public static String get(String key) {
        SharedPreferences p = prefs();
        // A missing key and a missing context both give "".
        return p == null ? "" : p.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean(key, false);
    }

    public static void put(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // A null value is stored as "", which get cannot tell apart from a key that was never
            // set.
            p.edit().putString(key, value == null ? "" : value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    /** Saves the user of a successful login or user-info answer; empty fields keep the old value. */
    public static void save(PassportCommonBean bean) {
        SharedPreferences p = prefs();
        if (p == null || bean == null) {
            return;
        }
        SharedPreferences.Editor e = p.edit();
        putIfSet(e, USER_ID, bean.getUserId());
        putIfSet(e, USER_NAME, bean.getUserName());
        putIfSet(e, NICK_NAME, bean.getNickName());
        putIfSet(e, HEAD_URL, bean.getHeadUrl());
        putIfSet(e, MOBILE, bean.getMobile());
        putIfSet(e, PPU, bean.getPpu());
        putIfSet(e, GENDER, bean.getGender());
        // Unlike the strings, the bound flags are always written, so a bean reporting false clears
        // an earlier true.
        e.putBoolean(WX_BOUND, bean.isWxBound());
        e.putBoolean(QQ_BOUND, bean.isQqBound());
        e.apply();
        // The database record is written only for a non-empty user id. It copies the bean's fields
        // as they are, so empty fields overwrite there, unlike in preferences.
        if (bean.getUserId() != null && bean.getUserId().length() > 0) {
            LoginRecord record = new LoginRecord();
            record.userId = bean.getUserId();
            record.userName = bean.getUserName();
            record.nickName = bean.getNickName();
            record.headUrl = bean.getHeadUrl();
            record.ppu = bean.getPpu();
            record.bizPath = LoginConfig.bizPath;
            record.bizDomain = LoginConfig.bizDomain;
            DatabaseManager.getInstance().saveUser(record);
        }
    }

    private static void putIfSet(SharedPreferences.Editor e, String key, String value) {
        if (value != null && value.length() > 0) {
            e.putString(key, value);
        }
    }

    /**
     * Removes every key, including the bound flags. Any database record written by save is left
     * untouched.
     */
    public static void clear() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().clear().apply();
        }
    }
}
