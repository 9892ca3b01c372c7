package com.dortefen.actionlog.utils;

import java.io.File;

public class ActionLogPaths {
    /** The application's data dir, set by ActionLogSDK.init; before that, the temp dir. */
    public static String dataDir;

    public static File getLogFile() {
        return new File(new File(dataDir == null ? System.getProperty("java.io.tmpdir") : dataDir, "actionlog"), "actionlog.txt");
    }
}
