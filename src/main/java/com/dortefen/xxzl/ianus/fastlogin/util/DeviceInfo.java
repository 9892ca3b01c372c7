/*
 * Classifies the SIM in use by matching its operator code string against fixed lists of codes.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The carrier of the SIM in use: 1 China Telecom, 2 China Mobile, 3 China Unicom, 4 another or
 * unknown carrier, 5 no usable SIM.
 */
public class DeviceInfo {

    public static int getOperatorType(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null context, a missing telephony service, or any SIM state other than ready gives 5.
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return 5;
        }
        String operator = tm.getSimOperator();
        // A ready SIM that reports no operator code gives 4, the same as an unlisted code.
        if (TextUtils.isEmpty(operator)) {
            return 4;
        }
        switch (operator) {
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return 1;
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return 2;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return 3;
            default:
                return 4;
        }
    }
}
