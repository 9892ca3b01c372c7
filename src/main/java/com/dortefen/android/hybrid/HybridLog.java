/*
 * Static wrappers forwarding a tag and message to the shared Logger at debug, error or info level;
 * infoFormatted applies String.format first, so a pattern needing more arguments than given throws
 * before anything is logged.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.web.logging.Logger;

public class HybridLog {

    public static void debug(String sub, String msg) {
        Logger.INSTANCE.d(sub, msg);
    }

    public static void error(String sub, String msg) {
        Logger.INSTANCE.e(sub, msg);
    }

    public static void errorWithThrowable(String sub, String msg, Throwable e) {
        Logger.INSTANCE.e(sub, msg, e);
    }

    public static void infoFormatted(String sub, String msg, Object... objs) {
        Logger.INSTANCE.i(sub, String.format(msg, objs));
    }

}
