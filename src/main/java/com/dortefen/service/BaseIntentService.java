/*
 * Base for IntentService subclasses that survives an OutOfMemoryError thrown while the service
 * starts. onCreate records the failure in a flag and reports it with a memory snapshot. onStart
 * and onDestroy then skip the superclass, so no intent is handed to the worker that failed to
 * start.
 */
package com.dortefen.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.annotation.Nullable;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;

public abstract class BaseIntentService extends IntentService {
    private static final String TAG = "BaseIntentService";
    public BaseIntentService(String name) {
		super(name);
	}
    /**
     * Set only in onCreate; once true, the instance never processes an intent.
     */
    boolean outOfMemory = false;

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (OutOfMemoryError e) {
            LOGGER.e(TAG, "oncreate error", e);
            outOfMemory = true;
            CatchUICrashManager.getInstance().sendToBugly(new OutOfMemoryError(getMemoryLog()));
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Priority 10 plus -1 gives 9, one step more favourable than plain background. It applies
        // to the worker thread only in subclasses that call this method through super.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
    }

    private String getMemoryLog() {
        String log = "";
        try {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            long freeMemory = runtime.freeMemory();
            long totalMemory = runtime.totalMemory();
            long availMem = mi.availMem;
            // Values are in bytes; on any failure the method returns an empty string, so the crash
            // report still goes out.
            log = TAG + " max=" + maxMemory + "|total=" + totalMemory + "|free=" + freeMemory + "|availmem=" + availMem;
        } catch (Exception e) {
            LOGGER.e(TAG, "errorLog", e);
        }
        return log;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (outOfMemory) {
            LOGGER.e(TAG, "oncreate OutOfMemoryError");
            return;
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        if (outOfMemory) {
            LOGGER.e(TAG, "oncreate OutOfMemoryError");
            return;
        }
        super.onDestroy();
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
