/*
 * Keeps the newest last-known fix across enabled providers in a static field, filled by init and
 * formatted by getLocation. init reads the context from AppContext, so it does nothing before
 * AppContext.init.
 */
package com.dortefen.xxzl.deviceid.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, read once when the service starts, for the location feature.
 */
public class LocationUtils {
    private static Location lastLocation;

    public static void init() {
        Context context = AppContext.get();
        // Without coarse-location permission nothing is read, and getLocation stays empty.
        if (context == null
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by timestamp: network at 100 and gps at 250 leaves the gps
                // fix. A later init keeps the held fix unless a newer one appears.
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
        } catch (SecurityException ignored) {
        }
    }

    /** "longitude,latitude" of the last known position, "" when there is none. */
    public static String getLocation() {
        // Copied to a local so both coordinates come from the same Location.
        Location location = lastLocation;
        return location == null ? "" : location.getLongitude() + "," + location.getLatitude();
    }
}
