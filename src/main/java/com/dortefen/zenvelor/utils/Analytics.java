/*
 * Writes action log records for the video pages, each through ActionLogUtils.writeWbuActionLog
 * with the fixed page type, then "-" and null in the next two slots. The methods differ only in
 * how many trailing strings they pass. split is a separate helper for the "count,suffix" vote
 * text.
 */
package com.dortefen.zenvelor.utils;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Action logs of the video pages (page type "videodetail"); params is the item's log string.
 */
public final class Analytics {
    private static final String PAGE = "videodetail";

    private Analytics() {
    }

    public static void logAction(String actionType, String params, String value) {
        ActionLogUtils.writeWbuActionLog(PAGE, actionType, "-", null, params, value);
    }

    /**
     * Writes exactly the same record as logAction; the three two-argument methods below likewise
     * write the same record as one another.
     */
    public static void logEvent(String actionType, String params, String value) {
        ActionLogUtils.writeWbuActionLog(PAGE, actionType, "-", null, params, value);
    }

    public static void logShow(String actionType, String params) {
        ActionLogUtils.writeWbuActionLog(PAGE, actionType, "-", null, params);
    }

    public static void trackEvent(String actionType, String params) {
        ActionLogUtils.writeWbuActionLog(PAGE, actionType, "-", null, params);
    }

    public static void logParamsEvent(String actionType, String params) {
        ActionLogUtils.writeWbuActionLog(PAGE, actionType, "-", null, params);
    }

    public static void logContentEvent(String actionType, String type, String time, String contentType, String infoId) {
        ActionLogUtils.writeWbuActionLog(PAGE, actionType, "-", null, type, time, contentType, infoId);
    }

    /** "count,suffix" -> {count, suffix}; null when there is no comma. */
    public static String[] split(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        int i = value.indexOf(',');
        if (i < 0) {
            return null;
        }
        // Splits at the first comma only: "1,2,3" gives {"1", "2,3"}, and "5," gives {"5", ""}.
        return new String[]{value.substring(0, i), value.substring(i + 1)};
    }
}
