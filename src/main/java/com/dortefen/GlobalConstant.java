package com.dortefen;

/**
 * App-wide constants: the base URL the map requests go to, and the developer switches' preference keys.
 */
public class GlobalConstant {
    public static final String GLOBAL_TAG = ServerUrls.defaultTalentUrl;
    public static final String IS_DEV_DATA_TEST = "isDevDataTest";
    public static final String IS_PROVENCE_HOST = "isProvenceHost";
}
