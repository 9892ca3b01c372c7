/*
 * Measures wall-clock milliseconds since the last start(); before any start, elapsedMillis counts
 * from the epoch.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

public class ElapsedTimer {
    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }
}
