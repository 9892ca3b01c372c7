/*
 * Holds process-wide mutable settings in public static fields: release and logging flags,
 * manufacturer and version strings, and a set of server domains. At class load each domain copies
 * ServerUrls.defaultTalentUrl as it stands then. initDomains() later picks the base URL from saved
 * preferences and rewrites every domain, plus the WubaSettingCommon hosts, to that one value.
 */
package com.dortefen;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.utils.PreferenceHelper;

/**
 * Run-time environment: release flags, app version, and the server domains, which all follow the
 * one base URL of ServerUrls.
 */
public class EnvironmentConfig {
    public static boolean IS_RELEASE = true;
    public static boolean IS_RELEASE_PACKGAGE = true;
    public static boolean WEB_CACHE_ENABLED = true;
    public static boolean isLogOpen = false;
    public static boolean skipUserCallCheck = false;
    public static boolean weChatPayStarted = false;
    public static boolean isInterManufacturer = false;
    public static String interManufacturer = "";
    public static String appVersion = "";

    /**
     * These are starting values only. They keep the class-load value of defaultTalentUrl until
     * initDomains() runs, and nothing here updates them when ServerUrls changes later.
     */
    public static String API_BASE_URL = ServerUrls.defaultTalentUrl;
    public static String HTTP_DOMAIN_GUEST = ServerUrls.defaultTalentUrl;
    public static String HTTP_DOMAIN_SUBSCRIBE = ServerUrls.defaultTalentUrl;
    public static String HTTP_DOMAIN_TIPS = ServerUrls.defaultTalentUrl;
    public static String jlWebAppDomain = ServerUrls.defaultTalentUrl;
    public static String walletDomain = ServerUrls.defaultTalentUrl;

    /**
     * Reads the saved host setting (formal, test, or a custom address), makes it the base URL and
     * points every domain at it.
     */
    public static void initDomains() {
        Context context = ApplicationHolder.getApplication();
        // With no application yet, the saved choice is skipped, and whatever defaultTalentUrl
        // already holds is spread to every domain.
        if (context != null) {
            // Host type 1 selects the test URL and 2 a saved custom address; any other value
            // selects the formal URL.
            switch (PreferenceHelper.getInt(context, ServerUrls.HOST_TYPE)) {
                case 1:
                    ServerUrls.defaultTalentUrl = ServerUrls.pictureApiUrl;
                    break;
                case 2:
                    String address = PreferenceHelper.getString(context, ServerUrls.HOST_CUSTOMER_ADDRESS);
                    // An empty or missing custom address falls back to the formal URL instead of
                    // leaving the base blank.
                    ServerUrls.defaultTalentUrl = TextUtils.isEmpty(address) ? ServerUrls.talentApiUrl : address;
                    break;
                default:
                    ServerUrls.defaultTalentUrl = ServerUrls.talentApiUrl;
                    break;
            }
        }
        String base = ServerUrls.defaultTalentUrl;
        API_BASE_URL = base;
        HTTP_DOMAIN_GUEST = base;
        HTTP_DOMAIN_SUBSCRIBE = base;
        HTTP_DOMAIN_TIPS = base;
        jlWebAppDomain = base;
        walletDomain = base;
        // Only HOST goes through trim(base); the other three settings take the base unchanged.
        WubaSettingCommon.HOST = WubaSettingCommon.trim(base);
        WubaSettingCommon.HTTP_API_BASE_DOMAIN = base;
        WubaSettingCommon.HYBRID_HTTP_DOMAIN = base;
        WubaSettingCommon.TASK_DOMAIN = base;
    }
}
