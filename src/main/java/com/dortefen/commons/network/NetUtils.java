/*
 * Answers questions about the device's active connection: whether it is up, whether it is Wi-Fi,
 * and a short label for its kind. Every public method starts from the private info lookup. That
 * lookup returns null when there is no context, no connectivity service or no active network, and
 * each caller treats null as no connection. getNetGeneration maps the mobile subtype to a
 * generation label, and getNetType and getNewNetType build on it. Those two differ in what they
 * return without a connection ("" versus "none") and in getNetType preferring the APN extra info.
 * Each call looks the network up afresh, so results reflect the moment of the call.
 */
package com.dortefen.commons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The device's connection: whether there is one, and its kind. */
public class NetUtils {

    private static NetworkInfo info(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = info(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnect(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = info(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "2g", "3g", "4g", "5g" or "unknown" for a mobile connection. */
    public static String getNetGeneration(Context context) {
        NetworkInfo info = info(context);
        // Wi-Fi and other non-mobile types give "unknown" here; the connection state itself is not
        // checked, only the type and subtype.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Subtypes not listed above, including unknown ones, fall back to "unknown".
            default:
                return "unknown";
        }
    }

    /** "wifi", the mobile APN name (extra info) or its generation, or "" without a connection. */
    public static String getNetType(Context context) {
        NetworkInfo info = info(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = info.getExtraInfo();
        // Example: a mobile network with extra info "Internet" returns "internet"; with null or
        // empty extra info and an LTE subtype it returns "4g".
        return extra == null || extra.isEmpty() ? getNetGeneration(context) : extra.toLowerCase();
    }

    /** "wifi", "2g".."5g", "unknown", or "none" without a connection. */
    public static String getNewNetType(Context context) {
        if (!isConnect(context)) {
            return "none";
        }
        // Three separate lookups; a connected mobile network with an unmapped subtype yields
        // "unknown" rather than "none".
        return isWifi(context) ? "wifi" : getNetGeneration(context);
    }

    /** Wifi or better than 2G. */
    public static boolean isNetTypeWifiOr3G(Context context) {
        if (isWifi(context)) {
            return true;
        }
        String generation = getNetGeneration(context);
        // The generation comes from the subtype with no connection check of its own; "2g" and
        // "unknown" both give false.
        return "3g".equals(generation) || "4g".equals(generation) || "5g".equals(generation);
    }
}
