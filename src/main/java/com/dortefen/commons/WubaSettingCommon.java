/*
 * Holds mutable static settings read across the app: debug and test switches, app and third-party
 * keys left empty here, and server bases. All four server bases start from
 * ServerUrls.defaultTalentUrl, and only HOST has its trailing slash removed.
 */
package com.dortefen.commons;

import com.dortefen.ServerUrls;

/** App-wide settings: switches set at start, keys, and the server bases. */
public class WubaSettingCommon {
    public static boolean DEBUG = false;
    public static boolean DUMP_ACTIONLOG = false;
    public static boolean COMMON_TEST_SWITCH = false;
    public static boolean AUTO_TEST_SWITCH = false;
    public static boolean TIME_POINT_SWITCH = false;
    public static boolean WEB_ACTION_CHECK = true;
    public static boolean IS_WEBVIEW_CONTENT_DEBUGGABLE = false;

    public static String PACKAGE_NAME = "com.dortefen.star.client";
    public static String APP_ID = "";
    public static String GATEWAY_APPID = "";
    public static String CERTIFY_APP_ID = "";
    public static String CONSUMER_KEY_WEIXIN = "";
    public static String CONSUMER_KEY_SINA = "";
    public static String QQ_API_KEY = "";
    public static String INDEX_LOAD_VER = "0";

    /** Server bases, all from the app's base-URL setting (EnvironmentConfig.initDomains sets them again). */
    public static String HOST = trim(ServerUrls.defaultTalentUrl);
    public static String HTTP_API_BASE_DOMAIN = ServerUrls.defaultTalentUrl;
    public static String HYBRID_HTTP_DOMAIN = ServerUrls.defaultTalentUrl;
    public static String TASK_DOMAIN = ServerUrls.defaultTalentUrl;

    /**
     * Drops one trailing slash only, so "x/y/" becomes "x/y" and "x//" becomes "x/". Null comes
     * back as null.
     */
    public static String trim(String url) {
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
