package com.dortefen.actionlog.utils;

import java.io.File;

public class ActionLogPaths {
    /** The application's data dir, set by ActionLogSDK.init. */
    public static String dataDir;

    public static File getLogFile() {
        return new File(new File(dataDir == null ? "." : dataDir, "actionlog"), "actionlog.txt");
    }
}
