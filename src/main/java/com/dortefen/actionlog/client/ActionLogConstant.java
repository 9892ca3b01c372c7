package com.dortefen.actionlog.client;

public class ActionLogConstant {
    /** false in debug builds: records are then also written to logcat. */
    public static boolean IS_RELEASE_PACKGAGE = true;

    public static final String TAG = "ActionLog";

    /** Where collected records are posted; overridable for a local server. */
    public static String UPLOAD_URL = "https://tracklog.dortefen.com/mobile/log";
}
