package com.dortefen.town.supportor.log;

/**
 * Short log entry of the town modules, written through LogUtil2.
 */
public class TLog {
    public static void init() {
        LogUtil2.init();
    }

    public static void d(String tag, String msg) {
        LogUtil2.d(tag, msg == null ? "" : msg.replace("%", "%%"));
    }

    public static void d(String msg) {
        d("TLog", msg);
    }

    public static void e(String tag, String msg) {
        LogUtil2.error(tag, msg);
    }

    public static void e(String msg) {
        LogUtil2.error("TLog", msg);
    }

    public static void e(Throwable t) {
        LogUtil2.error(t);
    }

    public static void e(String tag, Throwable t) {
        LogUtil2.e(tag, t);
    }

    /** A debug line that shows only in test packages. */
    public static void print(String tag, String msg) {
        LogUtil2.logDebugIfEnabled(tag, msg);
    }
}
