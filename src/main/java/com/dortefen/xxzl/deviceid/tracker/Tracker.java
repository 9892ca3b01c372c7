package com.dortefen.xxzl.deviceid.tracker;

/**
 * The event-tracking config that comes with the smart-id config.
 */
public class Tracker {
    private static volatile String config = "";

    public static void update(String trackerConfig) {
        config = trackerConfig == null ? "" : trackerConfig;
    }
}
