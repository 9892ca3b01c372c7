/*
 * Reads connectivity from system services: whether any network is connected, a label for the
 * active network, and whether that network is Wi-Fi or a mobile type that the switch counts as
 * fast. getNetType feeds isNetTypeWifiOr3G. addParam separately appends a query parameter to a
 * URL.
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;

public class NetworkUtils {

    /**
     * 判断是否有网络有网返回true 无网返回false
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as one network is both available and connected; a null array gives
        // false.
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i].isAvailable()
                    && info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 网络是否为WIFI或3G及以上的快速网络
     */
    public static final boolean isNetTypeWifiOr3G(Context mContext) {
        String type = getNetType(mContext);
        boolean result = false;
        // An empty label (no active network, or an error) gives false; "WIFI" in any case gives
        // true; any other label, including mobile extra info, falls to the telephony check.
        if (!TextUtils.isEmpty(type)) {
            if ("WIFI".equalsIgnoreCase(type)) {
                result = true;
            } else {
                result = isFastMobileNetwork(mContext);
            }
        }
        return result;
    }

    /**
     * 获取网络类型：cmwap 、wifi 、cmnet 等。
     */
    public static final String getNetType(Context mContext) {
        String type = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                String typeName = network.getTypeName();
                type = typeName;

                // For mobile networks the label becomes the network's extra info; when that is
                // missing it becomes the type name plus "#[]", for example "MOBILE#[]".
                if ("MOBILE".equalsIgnoreCase(type)) {
                    type = network.getExtraInfo();
                    if (type == null) {
                        type = typeName + "#[]";
                    }
                }
            }
        } catch (Throwable e) {
            Logger.INSTANCE.e("WebView", "getNetType", e);
        }
        Logger.INSTANCE.d("WebView", "networkType:" + type);
        // Never returns null, so callers can test with TextUtils.isEmpty.
        return type == null ? "" : type;
    }

    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // 1xRTT, CDMA, EDGE, GPRS, IDEN and UNKNOWN return false; the EVDO variants, the HSPA
        // family, UMTS, EHRPD and LTE return true; any code not listed falls to default and
        // returns false.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns null for an empty URL; leaves the URL unchanged if it already contains the param
     * text anywhere; otherwise joins with '&' when a '?' exists and '?' when not, for example
     * "/p?x=1" plus "y=2" gives "/p?x=1&y=2".
     */
    public static String addParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains(param)) {
            if (url.contains("?")) {
                url += "&" + param;
            } else {
                url += "?" + param;
            }
        }
        return url;
    }
}
