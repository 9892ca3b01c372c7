package com.telnetor.sdk.utils;

import com.telnetor.sdk.http.cookie.CookieHelper;

/**
 * Drops what a payment left behind once it ends.
 */
public final class PayCleanup {
    private PayCleanup() {
    }

    public static void clear() {
        CookieHelper.setCookie(null);
    }
}
