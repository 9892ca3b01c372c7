/*
 * Reads screen metrics from the context's resources and device identifiers from system services.
 * Each identifier getter first passes the allowed check, which needs a non-null context and, when
 * a callback is set, its consent. With no callback set, reads go ahead. getImei falls back to the
 * Android id and getUniqueId hashes it, so both depend on the same check. The CPU name is read
 * once and cached in a static field.
 */
package com.dortefen.commons.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Screen and device facts. Identifiers (IMEI, device id, MAC, cell) are read only while the app's
 * callback allows it, and are "" where the system withholds them.
 */
public class DeviceInfoUtils {
    /**
     * While this is null, identifier reads are not gated by any consent.
     */
    private static DeviceInfoUtilsHandlerCallBack sCallBack;
    private static String sCpuName;

    public static void setDeviceInfoUtilsHandlerCallBack(DeviceInfoUtilsHandlerCallBack callBack) {
        sCallBack = callBack;
    }

    private static boolean allowed(Context context) {
        return context != null && (sCallBack == null || sCallBack.isAllowReadDeviceInfo(context));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** The screen size in pixels (x width, y height). */
    public static Point getDisplayMetrics(Context context) {
        DisplayMetrics dm = metrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensityScale(Context context) {
        return metrics(context).density;
    }

    public static int fromDipToPx(Context context, int dip) {
        // Rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * getDensityScale(context) + 0.5f);
    }

    /** "width*height" in pixels. */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** "height*width" in pixels. */
    public static String getDisplayHxW(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.heightPixels + "*" + dm.widthPixels;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getRealImei(Context context) {
        if (!allowed(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without permission getDeviceId may return null or throw a SecurityException, which
            // is a RuntimeException; both end as "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IMEI, or the Android id where the system gives none. */
    public static String getImei(Context context) {
        String imei = getRealImei(context);
        // An empty IMEI, including when reading is not allowed, falls back to getAndroidId, which
        // returns "" under the same check.
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    public static String getDeviceId(Context context) {
        // Returns the same value as getImei.
        return getImei(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (!allowed(context)) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable id for this install and device: a name-based UUID of the Android id. */
    public static String getUniqueId(Context context) {
        String androidId = getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same Android id always
        // yields the same string.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        if (!allowed(context)) {
            return "";
        }
        try {
            // A missing WifiManager, connection info or address each gives "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The network operator (MCC+MNC) and its name, "" when unknown. */
    public static String getCellInfo(Context context) {
        if (!allowed(context)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator code gives "" rather than a bare ",name". Otherwise the result is the
        // code and name joined by a comma.
        if (tm == null || TextUtils.isEmpty(tm.getNetworkOperator())) {
            return "";
        }
        return tm.getNetworkOperator() + "," + tm.getNetworkOperatorName();
    }

    /** Total bytes of the data partition, as text. */
    public static String getDeviceTotalSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Block count times block size is done in longs, so large partitions do not overflow
            // int.
            return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The "Hardware" line of /proc/cpuinfo, or "". */
    public static String getCpuName() {
        // Cached after the first read, even when it is "", so a failed read is not retried.
        if (sCpuName != null) {
            return sCpuName;
        }
        String name = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") && line.contains(":")) {
                    // Takes the text after the first colon, trimmed; a read error leaves the name
                    // as "".
                    name = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        sCpuName = name;
        return name;
    }
}
