/*
 * Stores and reads app flags and the current city. The database copy flags go through
 * SharedPrefsUtil under the DbCopyFlags keys. City id, name and directory go through
 * PublicPreferencesUtils, and the city copy flag lives only in a static field. The inquire and
 * update flags pass an explicit preference file name, unlike the copy flags.
 */
package com.dortefen.database.client;

import android.content.Context;

import com.dortefen.commons.utils.PublicPreferencesUtils;

public class AppPreferences {

    public static final String COM_WUBA_PROCESS = "com.dortefen_process";

    private static final String MAIN_PROCESS_NAME = "wuba_main";

    public static final String SHARED_NAME = "com.dortefen";

    /**
     * Kept in memory only, never written through SharedPrefsUtil, so it starts false in each new
     * process until markCityCopyDone runs.
     */
    private static boolean cityCopyDone;


    public static void setDataDbCopied(Context context, boolean copyDataDone) {
        SharedPrefsUtil.saveBoolean(context, DatabaseConfig.DbCopyFlags.IS_EXCUTE_COPY_DATADB, copyDataDone);
    }

    public static void setAreaDbCopied(Context context, boolean copyDataDone) {
        SharedPrefsUtil.saveBoolean(context, DatabaseConfig.DbCopyFlags.IS_EXCUTE_COPY_AREADB, copyDataDone);
    }

    /**
     * Returns false until setDataDbCopied has stored a value, because false is passed as the
     * default.
     */
    public static boolean isDataDbCopied(Context context) {
        return SharedPrefsUtil.getBoolean(context, DatabaseConfig.DbCopyFlags.IS_EXCUTE_COPY_DATADB, false);
    }

    public static boolean isAreaDbCopied(Context context) {
        return SharedPrefsUtil.getBoolean(context, DatabaseConfig.DbCopyFlags.IS_EXCUTE_COPY_AREADB, false);
    }

    public static void markCityCopyDone() {
        cityCopyDone = true;
    }

    public static boolean isCityCopyDone() {
        return cityCopyDone;
    }

    public static String getCityId() {
        return PublicPreferencesUtils.getCityId();
    }

    public static String getCityDir() {
        return PublicPreferencesUtils.getCityDir();
    }

    /**
     * Writes id, name and directory in that order with three separate calls; getCityId and
     * getCityDir read back the first and third.
     */
    public static void saveCity(String cityId, String cityName, String cityDirname) {
        PublicPreferencesUtils.saveCityId(cityId);
        PublicPreferencesUtils.saveCityName(cityName);
        PublicPreferencesUtils.saveCityDir(cityDirname);
    }

    public static void setInquireFlag(Context context, boolean flagInquire) {
        // Written to the "com.dortefen" preference file, while the update flag goes to
        // "com.dortefen_process". A reader has to open the same file the flag was written to.
        SharedPrefsUtil.saveBoolean(context, SHARED_NAME, DatabaseConfig.DB_FLAG_INQUIRE_KEY, flagInquire);
    }

    public static void setUpdateFlag(Context context, boolean flagUpdate) {
        SharedPrefsUtil.saveBoolean(context, COM_WUBA_PROCESS, DatabaseConfig.DB_FLAG_UPDATE_KEY, flagUpdate);
    }
}
