/*
 * Static, mutable settings shared across the app: a base URL, an app name and a cookie domain.
 */
package com.dortefen.android.hybrid.util;

/**
 * 项目中需要用到的一些值都放在这里
 *
 */
public class HybridConfig {
    /**
     * 接口网关的基地址
     */
    public static String baseUrl;
    /**
     * App名
     */
    public static String appName;

    public static String cookieDomain = "";
}
