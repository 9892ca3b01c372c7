/*
 * Wraps Android tracing and logcat so that each log line carries the calling thread. It also
 * measures app startup as the gap between the first recorded start time and the moment the summary
 * is logged.
 */
package com.dortefen.star.client;

import android.os.Trace;
import android.util.Log;

import java.text.SimpleDateFormat;

public class StarTrace {
    public static final String TAG = "StarTrace";
    public static final String initSectionName = "StarTrace.init";

    public static void debug(String tag, String msg) {
        Log.d(tag, Thread.currentThread() + ", " + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, Thread.currentThread() + ", " + msg, throwable);
    }

    /**
     * Each beginSection needs a matching endSection on the same thread, because Trace.endSection
     * closes the most recent open section. The name passed to endSection only changes the log
     * line.
     */
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
        debug(TAG, sectionName + ".start");
    }

    public static void endSection(String sectionName) {
        debug(TAG, sectionName + ".end");
        Trace.endSection();
    }

    /**
     * A value of -1 means not yet marked. Only the first markAppStart call sets it.
     */
    private static long appStartTime = -1;

    public static void markAppStart() {
        if (appStartTime == -1) {
            appStartTime = System.currentTimeMillis();
        }
    }

    /**
     * If markAppStart never ran, the start prints as one millisecond before the epoch and the
     * consumed time is endTime + 1.
     */
    public static void logAppStartup() {
        long endTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss.SSS");
        debug(TAG, "app start=" + sdf.format(appStartTime)
                + ", end=" + sdf.format(endTime) + ", consume "
                + (endTime - appStartTime));
    }
}
