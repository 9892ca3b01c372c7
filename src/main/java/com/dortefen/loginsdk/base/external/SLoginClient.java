/*
 * Static facade that forwards requests for the user ID, an encrypted string for a request URL,
 * string encryption, the app identifier and the device fingerprint to one implementation supplied
 * by the host through inject. Every getter checks the stored bridge and, while none is set,
 * returns an empty string instead of calling it. So inject must run before any getter can return a
 * real value.
 */
package com.dortefen.loginsdk.base.external;

import android.content.Context;
import android.util.Log;

public class SLoginClient {

    /**
     * Shared by all static getters; each inject call replaces it, and injecting null puts every
     * getter back to returning "".
     */
    private static LoginClientBridge sLoginClient;

    /**
     * Logs a fixed SDK version tag on each injection.
     */
    public static void inject(LoginClientBridge loginClient) {
        sLoginClient = loginClient;
        try {
            Log.i("SLoginClient", "VERSION_NAME : 1.1.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host app; each method is called only through the static wrappers below.
     */
    public interface LoginClientBridge {

        /**
         * 获取用户ID
         *
         * @param context context
         * @return String
         */
        public String getUserID(Context context);

        /**
         * 获取ppu加密串
         *
         * @param context context
         * @param reqUrl  reqUrl
         * @return String
         */
        public String getPPU(Context context, String reqUrl);

        /**
         * String类型加密
         *
         * @param content content
         * @return String
         */
        public String getEncryptStr(String content);

        /**
         * 获取应用标识
         */
        public String getAPPSource();

        /**
         * 获取设备指纹
         */
        public String getFingerpoint();
    }


    /**
     * Returns "" rather than null when nothing is injected, so callers cannot tell "no bridge"
     * from an empty user ID.
     */
    public static String getUserID(Context context) {
        if (sLoginClient != null) {
            return sLoginClient.getUserID(context);
        }
        return "";
    }

    public static String getPPU(Context context, String url) {
        if (sLoginClient != null) {
            return sLoginClient.getPPU(context, url);
        }
        return "";
    }


    public static String getEncryptStr(String content) {
        if (sLoginClient != null) {
            return sLoginClient.getEncryptStr(content);
        }
        return "";
    }

    public static String getAPPSource() {
        if (sLoginClient != null) {
            return sLoginClient.getAPPSource();
        }
        return "";
    }

    public static String getFingerpoint() {
        if (sLoginClient != null) {
            return sLoginClient.getFingerpoint();
        }
        return "";
    }

}
