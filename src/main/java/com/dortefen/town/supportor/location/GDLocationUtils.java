package com.dortefen.town.supportor.location;

import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.VirtualLocationStore;

/**
 * State of the map location at start: a one-time reset of the stored place, the time of the last
 * location request and whether it succeeded.
 */
public class GDLocationUtils {
    private static final String KEY_HAS_RESET = "gd_has_reset_location";
    private static final String KEY_LAST_TIME = "gd_last_location_time";
    private static final String KEY_SUCCESS = "gd_location_success";

    public static boolean hasResetLocation() {
        return RxDataManager.getInstance().createSPPersistent().getBooleanSync(KEY_HAS_RESET, false);
    }

    public static void setHasResetLocation(boolean reset) {
        RxDataManager.getInstance().createSPPersistent().putBooleanSync(KEY_HAS_RESET, reset);
    }

    /** Clears the real coordinates so the next fix is taken fresh. */
    public static void resetLocation() {
        VirtualLocationStore.saveRealLat(VirtualLocationStore.defaultRealLat);
        VirtualLocationStore.saveRealLon(VirtualLocationStore.defaultRealLon);
        setLastLocationTime(0);
    }

    public static long getLastLocationTime() {
        return RxDataManager.getInstance().createSPPersistent().getLongSync(KEY_LAST_TIME, 0);
    }

    public static void setLastLocationTime(long time) {
        RxDataManager.getInstance().createSPPersistent().putLongSync(KEY_LAST_TIME, time);
    }

    public static void setLocationSuccess(boolean success) {
        RxDataManager.getInstance().createSPPersistent().putBooleanSync(KEY_SUCCESS, success);
    }

    public static boolean isLocationSuccess() {
        return RxDataManager.getInstance().createSPPersistent().getBooleanSync(KEY_SUCCESS, false);
    }
}
