package com.dortefen.xxzl.ianus.fastlogin.util;

/**
 * Which carrier one-tap flows are on, and the carrier credentials. Every carrier allows login and
 * number authentication; the China Mobile app id and key and the store id are empty in this build.
 */
public class SdkConfig {
    public static final int MODE_DISABLED = 0;
    public static final int MODE_LOGIN = 1;
    public static final int MODE_AUTH = 2;
    public static final int MODE_ALL = 3;

    private static final SdkConfig INSTANCE = new SdkConfig();

    private final int telecomMode = MODE_ALL;
    private final int mobileMode = MODE_ALL;
    private final int unicomMode = MODE_ALL;
    private final String mobileAppId = "";
    private final String mobileAppKey = "";
    private final String storeId = "";

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getTelecomMode() {
        return telecomMode;
    }

    public int getMobileMode() {
        return mobileMode;
    }

    public int getUnicomMode() {
        return unicomMode;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }

    public String getMobileAppKey() {
        return mobileAppKey;
    }

    public String getStoreId() {
        return storeId;
    }
}
