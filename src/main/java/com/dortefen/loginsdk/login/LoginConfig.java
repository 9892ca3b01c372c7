/*
 * Holds the SDK's process-wide settings as public static fields that other classes read directly.
 * Each setter only assigns, so every call replaces the earlier value for all later readers. Most
 * string fields start empty and appSource starts as "android", while appContext,
 * gatewayLoginAppId, loginKey, extraParams, loginSpecialTip and authLoginAppIds start null.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.model.ProtocolBean;

import java.util.ArrayList;

/**
 * Global values of the login SDK, filled by LoginSdk.register.
 */
public class LoginConfig {
    public static Context appContext;
    public static String APP_ID = "";
    public static String appName = "";
    public static String appSource = "android";
    public static String productId = "";
    /** Value of the statistics "source" parameter. */
    public static String source = "";
    /** Source tag written with every client action log. */
    public static String clientLogSource = "";
    public static String bizPath = "";
    public static String bizDomain = "";
    public static String gatewayLoginAppId;
    public static String loginKey;
    public static Bundle extraParams;
    /**
     * Starts true, so social login is offered unless setThirdLoginViewIsShow(false) is called.
     */
    public static boolean socialLoginEnabled = true;
    public static String loginSpecialTip;
    public static boolean loginRelyOnUserInfo;
    public static ArrayList<ProtocolBean> protocols = new ArrayList<>();
    public static ArrayList<String> authLoginAppIds;
    public static LoginSdk.Environment environment = LoginSdk.Environment.ENVIRONMENT_ONLINE;

    public static void setEnvironment(LoginSdk.Environment env) {
        // A null argument falls back to online, so this setter never leaves the environment null;
        // the field also starts as online.
        environment = env == null ? LoginSdk.Environment.ENVIRONMENT_ONLINE : env;
    }

    public static void setThirdLoginViewIsShow(boolean show) {
        socialLoginEnabled = show;
    }

    public static void setLoginSpecialTip(String tip) {
        loginSpecialTip = tip;
    }

    public static void setProtocols(ArrayList<ProtocolBean> list) {
        // The caller's list is stored as given, so later changes to it show here; passing null
        // replaces the initial empty list with null.
        protocols = list;
    }

    public static void setAuthLoginAppIds(ArrayList<String> ids) {
        authLoginAppIds = ids;
    }

    public static void setLoginRelyOnUserInfo(boolean rely) {
        loginRelyOnUserInfo = rely;
    }
}
