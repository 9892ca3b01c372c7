package com.dortefen.actionlog.client;

public class ActionLogConstant {
    /** false in debug builds: records are then also written to logcat. */
    public static boolean IS_RELEASE_PACKGAGE = true;

    public static final String TAG = "ActionLog";

    /** Where collected records are posted, under the app's base URL (ServerUrls). */
    public static String UPLOAD_URL = "mobile/log";
}
