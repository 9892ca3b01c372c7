package com.telnetor.sdk.http.cookie;

/**
 * The payer's login cookie that the order carries, sent with the pay SDK's requests.
 */
public final class CookieHelper {
    private static volatile String cookie;

    private CookieHelper() {
    }

    public static void setCookie(String value) {
        cookie = value;
    }

    public static String getCookie() {
        return cookie;
    }
}
