// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
// Searches run on Android's Geocoder off the main thread, and their answers come back on it.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeocoderSupport {
    /** AMap's code for a search that ran. */
    public static final int CODE_SUCCESS = AMapException.CODE_AMAP_SUCCESS;
    /** AMap's code for a search that could not reach its service. */
    public static final int CODE_NETWORK_ERROR = 1802;

    public interface Answer {
        void deliver(List<Address> addresses, int code);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GeocoderSupport() {
    }

    public static void byPoint(Context context, LatLonPoint point, int max, Answer answer) {
        run(context, answer, geocoder -> point == null ? null
                : geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), max));
    }

    public static void byName(Context context, String name, int max, Answer answer) {
        run(context, answer, geocoder -> name == null || name.isEmpty() ? null : geocoder.getFromLocationName(name, max));
    }

    /** The address's lines joined, or its feature name. */
    public static String addressText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : nonNull(address.getFeatureName());
    }

    public static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private interface Lookup {
        List<Address> find(Geocoder geocoder) throws IOException;
    }

    private static void run(Context context, Answer answer, Lookup lookup) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            List<Address> found = Collections.emptyList();
            int code = CODE_SUCCESS;
            try {
                if (Geocoder.isPresent()) {
                    List<Address> result = lookup.find(new Geocoder(app));
                    if (result != null) {
                        found = new ArrayList<>(result);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                code = CODE_NETWORK_ERROR;
            }
            final List<Address> addresses = found;
            final int rCode = code;
            MAIN.post(() -> answer.deliver(addresses, rCode));
        }, "amap-search").start();
    }
}
