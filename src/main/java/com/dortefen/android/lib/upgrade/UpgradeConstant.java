/*
 * Keys and Handler message codes shared by UpgradeManager and the download service intent.
 * APK_FILE_PATH is built once at class load from Constant.MP3_DIRPATH plus "/apkfile" and, because
 * it is not final, can be reassigned.
 */
package com.dortefen.android.lib.upgrade;

import com.dortefen.commons.Constant;

/**
 * 远程升级
 */
public final class UpgradeConstant {

    /**
     * 升级包名称
     */
    public static final String APK_FILE_KEY = "apkfile";
    /**
     * 升级包url
     */
    public static final String APK_URL_KEY = "apkurl";
    /**
     * 保存升级包的完整路径
     */
    public static String APK_FILE_PATH = Constant.MP3_DIRPATH
            + "/" + APK_FILE_KEY;
    // 下载失败
    public static final int DOWNLOAD_FAILED = 9;
    // 更新下载进度
    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;
    // 下载成功
    public static final int DOWNLOAD_COMPLETE = 11;


    public static final String DOWNSUFFIX = ".download";
}
