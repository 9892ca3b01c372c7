package com.dortefen.town.supportor.util2;

import android.os.Handler;
import android.os.SystemClock;

import java.util.HashSet;

public class ThrottleUtils {
    private static final int DEFAULT_INTERVAL = 500; // default interval

    /**
     * This field is shared by every caller of isRapidCall, so calls from different places throttle
     * each other.
     */
    private static long lastCallTime = 0;

    /**
     * check if two calls in a short time
     *
     * @param interval interval, if less than 0, use DEFAULT_INTERVAL
     * @return true for rapid call, false for stable call
     */
    public static boolean isRapidCall(int interval) {
        if (interval < 0) {
            interval = DEFAULT_INTERVAL;
        }
        long now = System.currentTimeMillis();
        // lastCallTime is updated even for rapid calls. So with interval 500, calls every 300 ms
        // stay rapid indefinitely.
        boolean ret = now - lastCallTime < interval;
        // update lastCallTime
        lastCallTime = now;
        return ret;
    }

    private static HashSet<Object> pendingKeys = new HashSet<>();

    private static Handler sHandler = new Handler();

    /**
     * Keys are hash codes, so different objects with equal hashes count as duplicates. A key is
     * released duration ms after it was first added.
     */
    public static boolean isDuplicate(Object object, int duration) {
        final int hash = object.hashCode();
        if (pendingKeys.contains(hash)) {
            return true;
        } else {
            pendingKeys.add(hash);
            sHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    pendingKeys.remove(hash);
                }
            }, SystemClock.uptimeMillis() + duration);
        }
        return false;
    }
}
