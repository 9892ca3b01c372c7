/*
 * Static entry point of a device-id SDK: init validates the app key and starts HttpService to
 * fetch ids in the background, the getters read stored ids back from PrefStore, and the listener
 * methods attach receivers to in-process broadcasts announcing changes. Every getter and init
 * first initialise AppContext and PrefStore with the given context, so the getters can be called
 * without a prior init.
 */
package com.dortefen.xxzl.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.Logger;
import com.dortefen.xxzl.deviceid.info.PrefStore;
import com.dortefen.xxzl.deviceid.info.SdkInfo;

import java.security.InvalidParameterException;

public class DeviceIdManager {

    @Deprecated
    public final static String DEVICE_ID_ACTION = "filter.deviceid";
    public final static String CID_ACTION = "filter.cid";

    static {
        // Loading this class loads the native library, so a missing library fails class
        // initialisation before any method here runs.
        System.loadLibrary("xzSec");
    }

    /**
     * Uses the process-local broadcast manager, so only senders in the same process reach the
     * listener; unregister with the same listener instance.
     */
    public static void registerCidListener(Context context, CidEventListener listener) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(listener, new IntentFilter(CID_ACTION));

    }

    @Deprecated
    public static void registerUpdateListener(Context context, UpdateListener listener) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(listener, new IntentFilter(DEVICE_ID_ACTION));
    }


    public static String getVersion() {
        return SdkInfo.VERSION;
    }

    public static void unregisterCidListener(Context context, CidEventListener listener) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(listener);
    }

    @Deprecated
    public static void unregisterUpdateListener(Context context, UpdateListener listener) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(listener);
    }

    public static String getSmartId(Context context) {
        AppContext.init(context);
        PrefStore.init(context);
        return PrefStore.getSmartId();
    }

    @Deprecated
    public static String getDeviceIdCompat(Context context) {
        AppContext.init(context);
        PrefStore.init(context);
        return PrefStore.getDeviceId();
    }

    @Deprecated
    public static String getCidCompat(Context context) {
        AppContext.init(context);
        PrefStore.init(context);
        return PrefStore.getCid();
    }

    @Deprecated
    public static String getDeviceId(Context context) {
        AppContext.init(context);
        PrefStore.init(context);
        return PrefStore.getLegacyDeviceId();
    }

    /**
     * An empty or null appKey throws before anything is started; a null uid is passed on and
     * turned into an empty string by HttpService.
     */
    public static void init(Context context, String appKey, String uid) {
        if (TextUtils.isEmpty(appKey)) {
            throw new InvalidParameterException("app key can't be empty");
        }
        AppContext.init(context);
        PrefStore.init(context);

        Logger.d("DeviceIdSDK", "init: device id sdk init");
        final Intent service = new Intent(context, HttpService.class);
        Logger.d("device", "init");
        service.putExtra(HttpService.UID_EXTRA, uid);
        service.putExtra(HttpService.APP_KEY_EXTRA, appKey);
        // Any Throwable from starting the service is swallowed, so init returns normally even when
        // the background fetch could not be launched.
        try {
            context.getApplicationContext().startService(service);
        } catch (Throwable ignored) {
        }

    }

}
