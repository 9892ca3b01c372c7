/*
 * Every method writes one action-log line through ActionLogUtils.writeActionLogNC with the
 * application context from ActionLogSetting; they differ only in the page name and in which extra
 * arguments follow.
 */
package com.dortefen.utils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.actionlog.utils.ActionLogSetting;

/** Action-log shorthands of the picture pages: page "autotest"/"picupload", edit or new mode. */
public class ActionTracker {

    /**
     * Turns the edit flag into the mode argument: true gives "edit", false gives "new".
     */
    private static String mode(boolean isEdit) {
        return isEdit ? "edit" : "new";
    }

    public static void logAction(String action, boolean isEdit) {
        ActionLogUtils.writeActionLogNC(ActionLogSetting.getApplicationContext(), "picupload", action, mode(isEdit));
    }

    public static void logAutoTest(String pageType, String action) {
        ActionLogUtils.writeActionLogNC(ActionLogSetting.getApplicationContext(), pageType, action);
    }

    /**
     * Gives the same output as logAutoTest and trackEvent, so the three are interchangeable.
     */
    public static void trackAutoTest(String pageType, String action) {
        logAutoTest(pageType, action);
    }

    public static void trackEvent(String pageType, String action) {
        logAutoTest(pageType, action);
    }

    /**
     * Logs page, action, mode, then value, e.g. ("p", "tap", true, "3") writes p, tap, edit, 3.
     */
    public static void trackEventWithValue(String pageType, String action, boolean isEdit, String value) {
        ActionLogUtils.writeActionLogNC(ActionLogSetting.getApplicationContext(), pageType, action, mode(isEdit), value);
    }
}
