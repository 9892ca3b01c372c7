package com.dortefen.utils;

import android.content.Context;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;

import java.util.UUID;

import rx.Observable;

/** The device id for headers and crash reports, read once off the main thread. */
public class ImeiManager {
    private static volatile String sImei = "";
    private static volatile String sImeiRid = "";

    /** Reads the device id when subscribed (the caller picks the thread) and emits it. */
    public static Observable<String> loadImeiAsync(final Context context) {
        return Observable.fromCallable(() -> {
            load(context);
            return sImei;
        });
    }

    static void load(Context context) {
        String imei = DeviceInfoUtils.getImei(context);
        sImei = imei == null ? "" : imei;
        sImeiRid = sImei.isEmpty() ? "" : UUID.nameUUIDFromBytes(sImei.getBytes()).toString();
    }

    public static String getImei() {
        return sImei;
    }

    /** A request id derived from the device id, "" until it is known. */
    public static String getImeiRid() {
        return sImeiRid;
    }
}
