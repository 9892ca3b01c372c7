package com.dortefen.utils;

import android.os.Bundle;
import android.text.TextUtils;

/** Small decisions of the web pages from their arguments. */
public class PageJumpUtils {
    public static final String KEY_FROM_SHORTCUT = "from_shortcut";
    public static final String KEY_FINISH_ON_BACK = "finish_on_back";

    public static boolean isFromShortcut(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean(KEY_FROM_SHORTCUT, false);
    }

    /** The page's own title, else the category name. */
    public static String resolveTitle(String categoryName, String title) {
        return TextUtils.isEmpty(title) ? categoryName : title;
    }

    /** Back closes the page at once (no back callback, back protocol or home) only when its opener asked so. */
    public static boolean shouldFinishOnBack(Bundle arguments) {
        return arguments != null && arguments.getBoolean(KEY_FINISH_ON_BACK, false);
    }
}
