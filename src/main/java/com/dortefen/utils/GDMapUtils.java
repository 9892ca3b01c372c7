package com.dortefen.utils;

import android.text.TextUtils;

/** The latest location fix (from the start-up location request), as text. */
public class GDMapUtils {
    private static volatile String sLat;
    private static volatile String sLng;

    public static void setLatitude(String lat) {
        sLat = lat;
    }

    public static void setLongitude(String lng) {
        sLng = lng;
    }

    public static void setLatLon(String lat, String lng) {
        sLat = lat;
        sLng = lng;
    }

    public static String getCurrentLat() {
        return sLat;
    }

    public static String getCurrentLng() {
        return sLng;
    }

    /** "lat,lng", or null before any fix. */
    public static String getLocationInfo() {
        if (TextUtils.isEmpty(sLat) || TextUtils.isEmpty(sLng)) {
            return null;
        }
        return sLat + "," + sLng;
    }

    /** Start-up waits for a location only while none is known. */
    public static boolean needWaitLocation() {
        return getLocationInfo() == null;
    }
}
