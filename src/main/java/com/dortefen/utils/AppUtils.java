/*
 * Static helpers for installing a downloaded APK, matching a name against the city list from the
 * database, splitting a comma-separated string, formatting a date one year ahead and reading the
 * app's label. installApkFromUri resolves a download URI to a file and hands it to installApk, and
 * isHotCityName builds on getCityNames. The other methods stand alone, and none keeps state.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dortefen.android.lib.upgrade.DownloadCache;
import com.dortefen.android.lib.upgrade.UpgradeConstants;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.CityBean;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * app相关工具
 *
 */
public class AppUtils {

    private static final String TAG = "c";

    /**
     * 从给定的uri来安装一个apk
     *
     * @param context
     * @param uriString uri
     * 
     * @return true，安装成功；false，安装失败，失败原因是uri中的文件不存在
     */
    public static boolean installApkFromUri(Context context, String uriString) {
        // The cache rooted at the APK directory maps the URI to a file path; installApk then
        // checks that the file exists.
        DownloadCache cache = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);

        String realPath = cache.getRealPath(Uri.parse(uriString));
        return installApk(context, new File(realPath));
    }

    /**
     * 安装一个apk
     *
     * @param context 上下文
     * @param file apk文件
     *
     * @return true，安装成功；false，安装失败，失败原因是apk文件不存在
     */
    public static boolean installApk(Context context, File file) {
        LOGGER.d(TAG, "installfilePath " + file + ", exists? " + file.exists());
		// A missing file returns false before any intent is built; otherwise the method returns
		// true once the install activity is started, without learning whether installation
		// finishes.
		if (!file.exists()) {
			return false;
        }

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT>=24) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".fileprovider", file);
        }else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);

        return true;
    }

    /**
     * 是否是热点城市
     * 
     * @param context
     * @param name
     * @return
     */
    public static boolean isHotCityName(Context context, String name) {
        // Returns false when getCityNames yields null; otherwise the first exact, case-sensitive
        // match returns true. name must be non-null whenever the list has entries, because equals
        // is called on it.
        String[] hotCityNames = getCityNames(context);
        if (hotCityNames != null) {
            for (int i = 0; i < hotCityNames.length; i++) {
                LOGGER.d("hotcity", "hotcity name = " + hotCityNames[i]);
                if (name.equals(hotCityNames[i])) return true;
            }
        }
        return false;
    }

    /**
     * 获取当前选择的城市名称列表
     * 
     * @param context
     * @return
     */
    public static String[] getCityNames(Context context) {
        // Copies each city's name into an array in list order; a null list from the DAO gives
        // null, and an empty list gives an empty array.
        List<CityBean> cityList = DatabaseClient.getInstance().getCityDAO().getCityList(true, null, 1);
        if (cityList != null) {
            int cityCount = cityList.size();
            String[] cityNames = new String[cityCount];
            for (int i = 0; i < cityCount; i++) {
                CityBean city = cityList.get(i);
                cityNames[i] = city.getName();
            }
            return cityNames;
        }

        return null;
    }

    /**
     * 获取逗号分割的，最后一段字符串。如果原始字符串中没有逗号，直接返回原始字符串；如果提供的参数无效（指null或者空字符串），返回默认值
     * 
     * @param multiSegStr
     * @param defaultStr
     * @return
     */
    public static String getLastSegmentOrDefault(String multiSegStr, String defaultStr) {
    	// Trace: "a,b,c" gives "c"; "a,b," gives "b" because split drops trailing empty strings;
    	// ",," splits into no segments and returns "" rather than defaultStr; null or "" returns
    	// defaultStr.
    	if (TextUtils.isEmpty(multiSegStr)) {
    		return defaultStr;
    	}
    	
    	String[] segments = multiSegStr.split(",");
    	if (segments.length == 0) {
    		return "";
    	}
    	
    	return segments[segments.length-1];
    }
    
    /**
     * 获取从当前日期开始365天后的日期.
     *
     * @return String 日期
     */
    public static String getDateOneYearLater() {
        Calendar calendar = Calendar.getInstance();
        // Adds 365 days, not one calendar year, and formats the result with Date.toGMTString in
        // the form "d MMM yyyy HH:mm:ss GMT".
        calendar.add(Calendar.DAY_OF_YEAR, 365);
        return calendar.getTime().toGMTString();
    }

    /**
     * 取应用名
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Fallback label, returned when the package lookup or the label load throws.
        String appName = "示例应用";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
