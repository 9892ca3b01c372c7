/*
 * IntentService that handles each init request on its worker thread: onCreate prepares the shared
 * context, preference store, native security layer and location helper, then onHandleIntent builds
 * a GetDeviceidTask from the intent's uid and app key and asks it for a token. The task field is
 * replaced on each request.
 */
package com.dortefen.xxzl.deviceid;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.LocationUtils;
import com.dortefen.xxzl.deviceid.info.Logger;
import com.dortefen.xxzl.deviceid.info.PrefStore;
import com.dortefen.xxzl.deviceid.sensor.GetDeviceidTask;
import com.dortefen.xxzl.security.XzSec;

public class HttpService extends IntentService {

    public static String UID_EXTRA = "uid";
    public static String APP_KEY_EXTRA = "appKey";

    private GetDeviceidTask worker;

    public HttpService() {
        // "deviceid" names the worker thread that IntentService creates.
        super("deviceid");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("httpSvc", "on create device fp service");
        AppContext.init(this.getApplicationContext());
        PrefStore.init(getApplicationContext());
        XzSec.init(getApplicationContext());
        LocationUtils.init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Replaces the worker thread's uncaught-exception handler with one that discards every
        // error.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        });

        Logger.d("Device", "start device");
        // Nothing is done for a null intent.
        if (intent == null) return;
        String uid = intent.getStringExtra(UID_EXTRA);
        String appKey = intent.getStringExtra(APP_KEY_EXTRA);
        worker = new GetDeviceidTask(this, uid == null ? "" : uid, appKey);
        worker.requestToken();

    }
}
