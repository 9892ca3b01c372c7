/*
 * Forwards debug logs, with or without a throwable, to whatever bridge inject last set. While no
 * bridge is set, or after injecting null, each call does nothing and no log is written.
 */
package com.dortefen.loginsdk.base.log;

/**
 * Log entry of the base layer; LoginSdk injects a bridge to LOGGER.
 */
public class SLog {
    private static SLogBridge sBridge;

    public interface SLogBridge {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);
    }

    public static void inject(SLogBridge bridge) {
        sBridge = bridge;
    }

    public static void d(String tag, String msg) {
        if (sBridge != null) {
            sBridge.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sBridge != null) {
            sBridge.d(tag, msg, tr);
        }
    }
}
