/*
 * Caches the app's version name and package name in static fields once init is called with a
 * Context; both getters return null until then. The version comes from PackageManager and is cut
 * by a regex to its leading dotted numeric part. It is empty if the lookup fails or the format
 * does not match.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppInfo {
	private static final String TAG = "WubaWebSetting";
	
	private static String sVersionCodeStr;
	private static String sPackageName;
	
	public static void init(Context context) {
		// Each field is filled only while null or empty, so later init calls keep the first
		// values, while an empty version from a failed lookup is tried again.
		if (TextUtils.isEmpty(sVersionCodeStr)) {
			sVersionCodeStr = getVersionName(context);
		}

		if (TextUtils.isEmpty(sPackageName)) {
			sPackageName = context.getPackageName();
		}
	}
	
	public static String getAppVersion() {
		return sVersionCodeStr;
	}
	
	public static String getAppPackageName() {
		return sPackageName;
	}
	
	private static String getVersionName(Context context) {
		String packName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		PackageInfo p = null;
		try {
			p = pm.getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.INSTANCE.e(TAG, "invalid version", e);
		}

		if (p != null) {
			return getRealVer(p.versionName);
		}

		return "";
	}

	/**
	 * 获取版本号，去掉后面的未编译
	 *
	 * @return 版本号
	 */
	private static String getRealVer(String versionName) {
		String reg = "^(\\d{1,2}\\.){2,}(\\d{1,2})";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(versionName);
		if (matcher.find()) {
			versionName = matcher.group();
		} else {
			Logger.INSTANCE.i(TAG, "The version " + versionName + "'s format is invalid !");
			versionName = "";
		}

		return versionName;
	}
}
