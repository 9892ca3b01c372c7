/*
 * Builds each passport address by appending a fixed path to getBaseUrl(). getBaseUrl reads
 * ServerUrls.defaultTalentUrl afresh on every call, so nothing is cached and each getter returns a
 * newly built string.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.ServerUrls;

/**
 * Passport addresses. They sit under the app's one base URL (ServerUrls.defaultTalentUrl), read on
 * every call, so a host switch at run time applies at once.
 */
public class ApiUrls {

    public static String getBaseUrl() {
        // Example: a base of "api" gives "api/passport/", a base of "api/" gives the same with a
        // single slash, and a null base becomes "" and then "/passport/".
        String base = ServerUrls.defaultTalentUrl;
        if (base == null) {
            base = "";
        }
        return (base.endsWith("/") ? base : base + "/") + "passport/";
    }

    public static String getLoginUrl() {
        // Example: with base "api" this is "api/passport/login/password".
        return getBaseUrl() + "login/password";
    }

    public static String getPhoneCodeUrl() {
        return getBaseUrl() + "mobile/getcode";
    }

    public static String getPhoneLoginUrl() {
        return getBaseUrl() + "login/mobile";
    }

    public static String getSafeLoginUrl() {
        return getBaseUrl() + "login/safeguard";
    }

    public static String getRegisterUrl() {
        return getBaseUrl() + "register/mobile";
    }

    public static String getCheckPPUUrl() {
        return getBaseUrl() + "ticket/check";
    }

    public static String getUserInfoUrl() {
        return getBaseUrl() + "user/info";
    }

    public static String getLogoutUrl() {
        return getBaseUrl() + "logout";
    }

    public static String getThirdUnbindUrl() {
        return getBaseUrl() + "third/unbind";
    }

    public static String getThirdLoginUrl() {
        return getBaseUrl() + "third/login";
    }

    public static String getGatewayLoginUrl() {
        return getBaseUrl() + "login/gateway";
    }

    public static String getNameAvatarUrl() {
        return getBaseUrl() + "user/nameavatar";
    }

    public static String getSupportUrl() {
        return getBaseUrl() + "biometric/support";
    }

    public static String getAskUrl() {
        return getBaseUrl() + "biometric/ask";
    }

    public static String getAuthkeyUrl() {
        return getBaseUrl() + "biometric/authkey";
    }

    /**
     * BiometricNetworkApi uses this one address for both the token step and the close step, and
     * its step parameter tells them apart.
     */
    public static String getOpenUrl() {
        return getBaseUrl() + "biometric/open";
    }

    public static String getVerifyUrl() {
        return getBaseUrl() + "biometric/verify";
    }

    public static String getBiometricLoginUrl() {
        return getBaseUrl() + "biometric/login";
    }

    public static String getAuthInfoUrl() {
        return getBaseUrl() + "auth/info";
    }

    public static String getAuthCodeUrl() {
        return getBaseUrl() + "auth/code";
    }

    public static String getAppConfigUrl() {
        // This is the only address with no sub-path: the passport base plus "config".
        return getBaseUrl() + "config";
    }
}
