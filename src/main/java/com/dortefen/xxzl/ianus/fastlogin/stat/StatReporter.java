package com.dortefen.xxzl.ianus.fastlogin.stat;

import com.dortefen.xxzl.ianus.fastlogin.util.Logger;

/**
 * Statistics of the carrier one-tap steps: one line per finished step with its result code and
 * time. The phone is only logged masked.
 */
public class StatReporter {
    public static final String EVENT_PHONE_INFO = "phone_info";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_MOBILE_AUTH = "mobile_auth";

    public void report(String phone, String level, String event, String sessionId, String resultCode,
                       String elapsedMillis, String operator, String gwAuth) {
        Logger.log("StatReporter", event + " operator=" + operator + " level=" + level
                + " session=" + sessionId + " code=" + resultCode + " time=" + elapsedMillis + "ms"
                + " phone=" + mask(phone) + " gwAuth=" + (gwAuth != null));
    }

    private static String mask(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : "***";
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
