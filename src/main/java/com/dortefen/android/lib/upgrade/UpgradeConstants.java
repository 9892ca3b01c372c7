/*
 * Shared values for the upgrade flow: the APK folder, the Handler codes DownloadCache sends and
 * UpgradeApkService handles, the URL extra key and the temp-file suffix.
 */
package com.dortefen.android.lib.upgrade;

import com.dortefen.commons.Constant;

public final class UpgradeConstants {
	/**
	 * 下载更新APK
	 */
	/** 升级下载文件夹名称 */
	public static final String APK_FILE_NAME = "apkfile";
	/**
	 * Not final, so a change takes effect only for DownloadCache.getInstance calls made after it.
	 */
	public static String APK_DIR_PATH = Constant.MP3_DIRPATH + "/" + APK_FILE_NAME;

	public static final int UPDATE_DOWNLOAD_PROGRESS = 10;

	/** 接收流失败 */
	public static final int DOWNLOAD_FAILED = 9;
	public static final int DOWNLOAD_SUCCESS = 11;
	
	public static final String APK_URL_EXTRA = "apkurl";
	
	public static final String DOWNSUFFIX = ".download";

}
