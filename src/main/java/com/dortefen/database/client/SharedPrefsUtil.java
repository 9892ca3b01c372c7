/*
 * Wraps RxDataManager's preference store in static helpers for booleans, strings, ints, longs and
 * whole objects. Every helper first maps the caller's file name through dealPreName, so callers
 * pass a bare name, or null for the shared default file. It then gets the store with
 * createSPPersistent and calls one of its synchronous methods. In the keyed methods a null or
 * empty key never reaches the store: writes and removals return silently, reads return the
 * supplied default, and exists returns false. The shorter overloads only fill in a null file or a
 * default of false, "", 0 or 0L before delegating to the full form.
 */
package com.dortefen.database.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.rx.RxDataManager;

/**
 * SharedPreferences工具类 <br>
 * 这是一个静态工具类
 * <p> 所有对本SharedPreferences文件的操作请用该工具类来处理</p>
 */
class SharedPrefsUtil {


    /**
     * 往某个SharedPreferences文件中存入boolean数据
     *
     * @param context         上下文
     * @param preferenceFile  SharedPreferences文件名
     * @param theSPPreference 要存入的key值
     * @param value           要存入的boolean值
     */
    public static void saveBoolean(@NonNull Context context, String preferenceFile, String theSPPreference,
                                   boolean value) {
        // An empty key makes the call do nothing, so nothing is ever written under "". The same
        // guard starts every keyed method below.
        if (TextUtils.isEmpty(theSPPreference)) {
            return;
        }

        preferenceFile = dealPreName(preferenceFile);
        // The mapped name, not the caller's raw preferenceFile, selects the store, so the same
        // bare name always reaches the same file.
        RxDataManager.getInstance().createSPPersistent(preferenceFile).putBooleanSync(theSPPreference, value);

    }

    /**
     * 往某个SharedPreferences文件中存入boolean数据
     *
     * @param context         上下文
     * @param theSPPreference 要存入的key值
     * @param value           要存入的boolean值
     */
    public static void saveBoolean(@NonNull Context context, String theSPPreference, boolean value) {
        // Passing a null file makes dealPreName pick the shared default file.
        saveBoolean(context, null, theSPPreference, value);

    }

    /**
     * 往某个SharedPreferences文件中存入String数据
     *
     * @param context         上下文
     * @param preferenceFile  SharedPreferences文件名
     * @param theSPPreference 要存入的key值
     * @param value           要存入的String值
     */
    public static void saveString(@NonNull Context context, String preferenceFile, String theSPPreference,
                                  String value) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return;
        }

        preferenceFile = dealPreName(preferenceFile);

        // Only the key is checked here; the value is passed to the store as given, including null.
        RxDataManager.getInstance().createSPPersistent(preferenceFile).putStringSync(theSPPreference, value);
    }

    /**
     * 往某个SharedPreferences文件中存入String数据
     *
     * @param context         上下文
     * @param theSPPreference 要存入的key值
     * @param value           要存入的String值
     */
    public static void saveString(@NonNull Context context, String theSPPreference, String value) {
        saveString(context, null, theSPPreference, value);
    }

    /**
     * 往某个SharedPreferences文件中存入int数据
     *
     * @param context         上下文
     * @param theSPPreference 要存入的key值
     * @param value           要存入的int值
     */
    public static void saveInt(@NonNull Context context, String theSPPreference, int value) {
        // This delegates to saveInt2 with a null file, which dealPreName turns into the default
        // file.
        saveInt2(context, null, theSPPreference, value);
    }

    /**
     * 往某个SharedPreferences文件中存入int数据
     *
     * @param context         上下文
     * @param preferenceFile  SharedPreferences文件名
     * @param theSPPreference 要存入的key值
     * @param value           要存入的int值
     */
    public static void saveInt2(@NonNull Context context, String preferenceFile, String theSPPreference, int value) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return;
        }
        preferenceFile = dealPreName(preferenceFile);

        // The int is written under the mapped file and key; reading it back needs the same bare
        // file name and key.
        RxDataManager.getInstance().createSPPersistent(preferenceFile).putIntSync(theSPPreference, value);

    }

    /**
     * 往某个SharedPreferences文件中存入long数据
     *
     * @param context         上下文
     * @param theSPPreference 要存入的key值
     * @param value           要存入的long值
     */
    public static void saveLong(@NonNull Context context, String theSPPreference, long value) {
        // This delegates to saveLong2 with a null file, so the value goes to the default file.
        saveLong2(context, null, theSPPreference, value);
    }

    /**
     * 往某个SharedPreferences文件中存入long数据
     *
     * @param context         上下文
     * @param preferenceFile  SharedPreferences文件名
     * @param theSPPreference 要存入的key值
     * @param value           要存入的long值
     */
    public static void saveLong2(@NonNull Context context, String preferenceFile, String theSPPreference, long value) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return;
        }
        preferenceFile = dealPreName(preferenceFile);

        // The long is written under the mapped file and key; getLong2 with the same file and key
        // reads it back.
        RxDataManager.getInstance().createSPPersistent(preferenceFile).putLongSync(theSPPreference, value);

    }


    /**
     * 往某个SharedPreferences文件中存入对象
     *
     * @param context  上下文
     * @param spFile   SharedPreferences文件名
     * @param object   要存入的对象
     */
    public static void saveObject(Context context, String spFile, Object object) {
        // An object write has no key: only a null object is skipped, and the mapped file alone
        // decides where the object goes.
        if (object == null) {
            return;
        }
        spFile = dealPreName(spFile);
        RxDataManager.getInstance().createSPPersistent(spFile).putSync(object);
    }

    public static <T> T getObject(Context context, String preferenceFile, @NonNull Class<T> t) {
        preferenceFile = dealPreName(preferenceFile);
        // No key or class check happens here. The file goes through dealPreName and the store's
        // result for class t is returned unchanged.
        return RxDataManager.getInstance().createSPPersistent(preferenceFile).getSync(t);
    }

    /**
     * 从某个SharedPreferences文件中获取boolean数据，默认值为false
     */
    public static boolean getBoolean(@NonNull Context context, String spFile, String theSPPreference) {
        // Here both strings are file then key, while the overload ending in a boolean takes only a
        // key. For example, getBoolean(ctx, "user", "seen") reads "seen" from "com.dortefen.user",
        // and getBoolean(ctx, "seen", true) reads "seen" from the default file.
        return getBoolean(context, spFile, theSPPreference, false);
    }

    /**
     * 从默认SharedPreferences文件中获取boolean数据
     */
    public static boolean getBoolean(@NonNull Context context, String theSPPreference, boolean defaultValue) {
        return getBoolean(context, null, theSPPreference, defaultValue);
    }

    /**
     * 从某个SharedPreferences文件中获取boolean数据
     */
    public static boolean getBoolean(@NonNull Context context, String spFile, String theSPPreference,
                                     boolean defaultValue) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return defaultValue;
        }
        spFile = dealPreName(spFile);

        // An empty key returns defaultValue above without touching the store; otherwise the
        // store's own default handling applies.
        return RxDataManager.getInstance().createSPPersistent(spFile).getBooleanSync(theSPPreference, defaultValue);
    }

    public static String getString3(@NonNull Context context, String theSPPreference) {
        // This reads from the default file with "" as the default value.
        return getString(context, null, theSPPreference, "");
    }

    /**
     * 从某个SharedPreferences文件中获取String数据，默认值为空串
     */
    public static String getString(@NonNull Context context, String spFile, String theSPPreference) {
        return getString(context, spFile, theSPPreference, "");
    }

    /**
     * 从默认SharedPreferences文件中获取String数据
     */
    public static String getString2(@NonNull Context context, String theSPPreference, String defaultValue) {
        // This needs its own name because getString(Context, String, String) already takes a file
        // and key with the same parameter types, so an overload could not take a key and default
        // instead.
        return getString(context, null, theSPPreference, defaultValue);
    }

    public static String getString(@NonNull Context context, String spFile, String theSPPreference, String defaultValue) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return defaultValue;
        }
        spFile = dealPreName(spFile);

        return RxDataManager.getInstance().createSPPersistent(spFile).getStringSync(theSPPreference, defaultValue);
    }

    /**
     * 从默认SharedPreferences文件中获取int数据，默认值为0
     */
    public static int getInt4(@NonNull Context context, String theSPPreference) {
        // This delegates to getInt3 with a null file and a default of 0.
        return getInt3(context, null, theSPPreference, 0);
    }

    /**
     * 从某个SharedPreferences文件中获取int数据，默认值为0
     */
    public static int getInt2(@NonNull Context context, String spFile, String theSPPreference) {
        return getInt3(context, spFile, theSPPreference, 0);
    }

    /**
     * 从默认SharedPreferences文件中获取int数据
     */
    public static int getInt(@NonNull Context context, String theSPPreference, int defaultValue) {
        // This differs from getInt2 by its third parameter: an int default here, a key string
        // there.
        return getInt3(context, null, theSPPreference, defaultValue);
    }

    /**
     * 从某个SharedPreferences文件中获取int数据
     */
    public static int getInt3(@NonNull Context context, String spFile, String theSPPreference, int defaultValue) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return defaultValue;
        }
        spFile = dealPreName(spFile);

        // The file is the mapped name from dealPreName; a null spFile reads from the default file.
        return RxDataManager.getInstance().createSPPersistent(spFile).getIntSync(theSPPreference, defaultValue);
    }

    /**
     * 从默认SharedPreferences文件中获取long数据，默认值为0
     */
    public static long getLong3(@NonNull Context context, String theSPPreference) {
        // The literal 0 widens to long and makes four arguments, so this call resolves to the
        // four-parameter getLong2.
        return getLong2(context, null, theSPPreference, 0);
    }

    /**
     * 从某个SharedPreferences文件中获取long数据，默认值为0
     */
    public static long getLong2(@NonNull Context context, String spFile, String theSPPreference) {
        // This looks like it calls itself, but the extra 0 argument selects the four-parameter
        // overload, so there is no recursion.
        return getLong2(context, spFile, theSPPreference, 0);
    }

    /**
     * 从默认SharedPreferences文件中获取long数据
     */
    public static long getLong(@NonNull Context context, String theSPPreference, long defaultValue) {
        return getLong2(context, null, theSPPreference, defaultValue);
    }

    /**
     * 从某个SharedPreferences文件中获取long数据
     */
    public static long getLong2(@NonNull Context context, String preferenceFile, String theSPPreference,
                                long defaultValue) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return defaultValue;
        }
        preferenceFile = dealPreName(preferenceFile);

        return RxDataManager.getInstance().createSPPersistent(preferenceFile).getLongSync(theSPPreference, defaultValue);
    }

    /**
     * 从默认SharedPreferences文件中删除指定key
     */
    public static void removePreference2(@NonNull Context context, String theSPPreference) {
        // This delegates with a null file, so the key is removed from the default file.
        removePreference(context, null, theSPPreference);
    }

    /**
     * 从某个SharedPreferences文件中删除指定key
     */
    public static void removePreference(@NonNull Context context, String spFile, String theSPPreference) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return;
        }
        spFile = dealPreName(spFile);

        // An empty key has already returned above, so a removal never targets "".
        RxDataManager.getInstance().createSPPersistent(spFile).deleteSync(theSPPreference);
    }

    /**
     * 某个SharedPreferences文件中是否存在指定那个key
     *
     * @return true：存在  false：不存在
     */
    public static boolean exists(@NonNull Context context, String preferenceFile, String theSPPreference) {
        if (TextUtils.isEmpty(theSPPreference)) {
            return false;
        }

        preferenceFile = dealPreName(preferenceFile);

        // Presence needs its own check because the read methods return the default both when a key
        // is missing and when it holds that value.
        return RxDataManager.getInstance().createSPPersistent(preferenceFile).containSync(theSPPreference);
    }


    /**
     * Turns the caller's file name into the stored file name. Null or "" both select the shared
     * default file "com.dortefen.def_sp_file". Any other name gets the "com.dortefen." prefix, so "user"
     * becomes "com.dortefen.user". Pass the bare name: "com.dortefen.user" would become
     * "com.dortefen.com.wuba.user", which is a different file.
     */
    private static String dealPreName(String preferenceFile) {
        if (preferenceFile == null || preferenceFile.isEmpty()) {
            preferenceFile = "com.dortefen.def_sp_file";
        } else {
            preferenceFile = "com.dortefen." + preferenceFile;
        }
        return preferenceFile;
    }

}
