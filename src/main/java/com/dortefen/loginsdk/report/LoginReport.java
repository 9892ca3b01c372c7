/*
 * Sends login SDK analytics events to two sinks: a lite client created by init and the static WMDA
 * tracker. trackEvent first adds shared fields (source, SDK version, version code, IMEI and host
 * package name) to the caller's map. It then hands that same map to both sinks and logs it. If
 * init has not run, the lite client stays null and events go to WMDA alone.
 */
package com.dortefen.loginsdk.report;

import android.text.TextUtils;

import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.wmda.analysis.DataAnalysisApi;
import com.dortefen.wmda.analysis.api.IDataAnalysisClient;
import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录 SDK 数据上报入口<p>
 */
public final class LoginReport {

    private static final String TAG = "LoginReport";

    private static final String PASSPORT = "passport";

    private static final String PASSPORT_VERSION = "passportVersion";

    private static final String PASSPORT_VERSION_CODE = "passportVersionCode";

    private static final String PASSPORT_IMEI = "passportImei";

    private static final String SOURCE = "source";

    private static final String CLIENT_PACKAGE_NAME = "clientPackageName";

    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String ACCOUNT = "account";
    public static final String USER_ID = "userID";
    public static final String CODE = "code";
    public static final String MSG = "msg";

    public static final String SIM_TYPE = "sim_type";

    /**
     * 网络连接类型
     */
    public static final String NET_TYPE = "net_type";

    /**
     * Null until init runs; trackEvent checks it on every call.
     */
    private static IDataAnalysisClient client;
    /**
     * Filled on the first successful lookup. While it is still empty, the lookup is retried on the
     * next event.
     */
    private static String cachedPackageName = "";

    /**
     * {@link WMDA#trackEvent(long, int, String, Map)} 的第二个参数（事件类型），默认 -1
     */
    private static final int DEFAULT_TYPE = -1;

    public static void init() {
        //初始化wmda lite
        client = DataAnalysisApi.create(LoginConfig.appContext, "YOUR_WMDA_APP_ID", "YOUR_WMDA_APP_KEY");
    }

    private LoginReport() {
    }

    public static void trackEvent(long eventId) {
        trackEvent(eventId, new HashMap<>());
    }

    public static void trackEvent(long eventId, HashMap<String, String> params) {
        // Zero is rejected before any sink is called. logWarning does nothing, so the event is
        // dropped silently.
        if (eventId == 0) {
            logWarning("eventID 不能为 0");
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }
        // Mutates the map in place, so the caller's map keeps the common keys after the call.
        addCommonParams(params);

        // The lite client is also gated by the enable_wmda_lite config flag, which defaults to
        // true. The WMDA call below runs regardless.
        if (client != null && AppConfig.getBoolean("enable_wmda_lite", true)) {
            client.trackEvent(eventId, params);
        }

        WMDA.trackEvent(eventId, DEFAULT_TYPE, PASSPORT, params);

        LOGGER.d(TAG, "EventId:" + eventId + " , params:" + params.toString());
    }

    private static void addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.containsKey(SOURCE)) {
            logWarning("warning\ufe0f : key=source ，value=" + params.get(SOURCE) + " , 被覆盖");
        }
        // Any source value the caller supplied is replaced here.
        params.put(SOURCE, LoginConfig.source);

        //params key=passportVersion
        params.put(PASSPORT_VERSION, "2.3.3.3");
        try {
            //params key=passportImei
            params.put(PASSPORT_IMEI, DeviceUtils.getImei(LoginConfig.appContext));
        } catch (Throwable throwable) {
            // On failure the IMEI key is left out and the event is still sent.
            LOGGER.d(TAG, "imei report exception", throwable);
        }

        //params key=passportVersionCode
        params.put(PASSPORT_VERSION_CODE, "2.3.3.3".replace(".", ""));
        if (TextUtils.isEmpty(cachedPackageName)) {
            try {
                cachedPackageName = LoginConfig.appContext.getPackageName();
            } catch (Throwable throwable) {
                LOGGER.d(TAG, "get package name exception", throwable);
            }
        }
        // Put even when the lookup failed, in which case the field's initial value is sent.
        params.put(CLIENT_PACKAGE_NAME, cachedPackageName);

    }

    private static void logWarning(String msg) {
        // 警告当前不做处理
    }
}
