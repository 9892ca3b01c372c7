package com.dortefen.town.jump;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers for jump protocols handed to the main page.
 */
public class JumpUtils {
    /** Route of the main page itself. */
    public static final String MAIN_PAGE_PATH = "/star/main";

    /**
     * True when the protocol leads somewhere other than the main page, so opening it does not
     * stack a second main page.
     */
    public static boolean isNotInteriorPage(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(protocol);
            String path = uri.getPath();
            if (path != null && path.endsWith(MAIN_PAGE_PATH)) {
                return false;
            }
            String authorityPath = "/" + uri.getAuthority() + (path == null ? "" : path);
            return !authorityPath.endsWith(MAIN_PAGE_PATH);
        } catch (Exception e) {
            return true;
        }
    }
}
