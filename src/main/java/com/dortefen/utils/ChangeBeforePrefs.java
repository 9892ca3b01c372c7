/*
 * Reads and writes two boolean "changed before" marks through PreferenceHelper's no-file-name
 * overloads; each mark reads false until it is set. The two isUnusedFlag methods return false for
 * every input and touch no storage.
 */
package com.dortefen.utils;

import android.content.Context;

public class ChangeBeforePrefs {
    /**
     * The stored key is this literal text, spelling included; editing it would orphan values
     * already saved.
     */
    private static final String SYSTEM_MESSAGE_CHANGE_BEFORE_KEY = "sysetem_message_key__chang_before";

    private static final String HOT_RECOMMEND_CHANGE_BEFORE_KEY = "hot_recommend_key_chang_before";

    public static boolean isUnusedFlagA(Context context) {
        return false;
    }

    public static boolean isUnusedFlagB(Context context) {
        return false;
    }

    public static boolean isSystemMessageChangedBefore(Context context) {
        return PreferenceHelper.getBoolean(context, SYSTEM_MESSAGE_CHANGE_BEFORE_KEY, false);
    }

    public static boolean isHotRecommendChangedBefore(Context context) {
        return PreferenceHelper.getBoolean(context, HOT_RECOMMEND_CHANGE_BEFORE_KEY, false);
    }

    public static void setSystemMessageChangedBefore(Context context, boolean isChanged) {
        PreferenceHelper.saveBoolean(context, SYSTEM_MESSAGE_CHANGE_BEFORE_KEY, isChanged);
    }

    public static void setHotRecommendChangedBefore(Context context, boolean isChanged) {
        PreferenceHelper.saveBoolean(context, HOT_RECOMMEND_CHANGE_BEFORE_KEY, isChanged);
    }
}
