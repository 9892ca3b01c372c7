/*
 * Collects small device and app facts as strings: the CPU model from the first line of
 * /proc/cpuinfo, cached once found, a content type guessed from a path suffix, and the app's
 * version name trimmed to its leading dotted numbers. Failures give an empty string rather than an
 * exception.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.web.logging.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取常见设备信息
 *
 */
public class DeviceInfo {

    /**
     * Maps null and empty to the empty string.
     */
    public static String orEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    private static String cachedCpuModel = null;

    public static String getCpuModel() {

        // Only a non-empty result is cached, so a failed or empty read is retried on the next
        // call.
        if (!TextUtils.isEmpty(cachedCpuModel)) {
            return cachedCpuModel;
        }

        FileReader fr = null;
        BufferedReader br = null;
        String result = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Splits at the first colon followed by whitespace and keeps the rest: a line
            // "model\t: X1" gives "X1"; a line with no such colon leaves the result empty.
            String[] array = text.split(":\\s+", 2);
            if (array.length >= 2) {
                result = array[1];
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                    fr.close();
                } catch (Exception e) {
                    HybridLog.errorWithThrowable("TAG", "", e);
                }
            }
        }
        cachedCpuModel = result;
        return result;
    }


    public static String getMimeType(String path) {

        // Only .css, .js and .png are recognised; any other suffix, and an empty or null path,
        // fall back to text/html.
        if(!TextUtils.isEmpty(path)) {
            if(path.endsWith(".css")) {
                return "text/css";
            } else if(path.endsWith(".js")) {
                return "text/javascript";
            } else if(path.endsWith(".png")) {
                return "image/png";
            } else {
                return "text/html";
            }
        } else {
            return "text/html";
        }
    }

    private static String parseVersion(String rawVersion) {
        // Needs at least three numbers of one or two digits joined by dots at the start:
        // "10.2.3-beta" gives "10.2.3", while "1.2" or "100.2.3" give an empty string.
        Pattern p = Pattern.compile("^(\\d{1,2}\\.){2,}(\\d{1,2})");
        Matcher m = p.matcher(rawVersion);
        if (m.find()) {
            return m.group();
        } else {
            HybridLog.infoFormatted("WebView", "The version" + " " + rawVersion + "'s format is invalid !");
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.INSTANCE.e("WebView", "invalid version", e);
        }
        if (packInfo != null) {
            String rawVersion = packInfo.versionName;
            return parseVersion(rawVersion);
        } else {
            return "";
        }
    }


}
