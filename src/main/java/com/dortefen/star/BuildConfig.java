package com.dortefen.star;

/**
 * 自动生成的构建配置类
 * 包含构建时注入的编译期常量
 */
public final class BuildConfig {
    // 构建变体和渠道信息
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "";
    public static final int VERSION_CODE = 100000;
    public static final String VERSION_NAME = "1.0.0";

    // 构建时注入的编译期常量
    public static final String APP_SHORT_NAME = "wbstar";
    public static final String CHANNEL = "";
    public static final String PLATFORM_KEY = "";
    public static final String CATEGORY_ID = "1661";
    public static final String SECRET_KEY = "";
    public static final String UPDATE_MODE = "batch";
    public static final String SCHEME = "";
    public static final String SITE_ID = "45";
    public static final String TRACK_KEY = "";
    public static final String PUSH_KEY = "";


    public static final int MIN_SDK_TYPE = 2;
    public static final String HOST = "";
    public static final String DEVICE_FINGERPRINT_APP_KEY = "";
    public static final String PATH_PREFIX = "";
    public static final String PARTNER_ID = "58";
    public static final String APP_TYPE = "app";
    public static final String TALENT_CHANNEL = "58-talent";
    public static final String LOGIN_BIZ_DOMAIN = "";
    public static final int VERSION_MINOR = 31;
    public static final String API_BASE = "";
    public static final String TOKEN_KEY = "";
    public static final String APP_TZ_CODE = "app_tz";
    public static final int PROTOCOL_VERSION = 2;
    public static final String SIGN_KEY = "";
    public static final String ORG_ID = "58";
    public static final String RELEASE_CHANNEL = "release";
    public static final int ORG_CODE = 58;
    public static final String ANALYTICS_KEY = "";
    public static final String CRASH_KEY = "";
    public static final String PACKAGE_NAME = "";
    public static final String APP_NAME = "wbstar";
    public static final String APP_SHORT = "star";
    public static final String ROUTE_KEY = "";
    public static final String LOG_KEY = "";
    public static final String PAY_KEY = "";
    public static final String SHARE_KEY = "";
    public static final boolean ENABLE_STATS = true;
    public static final boolean IS_RELEASE_PACKAGE = true;
    public static final String CITY_ID = "1053";
    public static final String MAP_KEY = "";
    public static final String LOGIN_APP_ID = "20004";
    public static final String REGISTER_APP_ID = "20001";
    public static final String OAUTH_KEY = "";
    public static final String SERVER_KEY = "";
    public static final String SOURCE_ID = "1016";

    // 构建配置
    public static final boolean DEBUG = false; // 生产构建
}
