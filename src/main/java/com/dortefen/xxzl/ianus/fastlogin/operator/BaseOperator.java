/*
 * Shared base for the per-operator login classes. It maps an operator name to a numeric type,
 * checks SdkConfig to decide whether an auth type is enabled, builds the JSON results handed to
 * callers and sends timing stats. Subclasses call setOperatorName and setContext in init. After
 * that, operatorType and operatorName drive buildResponseJson, isSupported and the report methods.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.stat.StatReporter;
import com.dortefen.xxzl.ianus.fastlogin.util.SdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class BaseOperator {

    /**
     * Filled only by the static block below; setOperatorName looks names up here.
     */
    private static Map<String, Integer> operatorCodes = new HashMap<>();

    // operator code -> operator type
    static {
        operatorCodes.put("lt", 3);
        operatorCodes.put("ty", 1);
        operatorCodes.put("yd", 2);
    }

    protected AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;
    /**
     * Stays 0 until setOperatorName runs; 1, 2 and 3 select the telecom, mobile and unicom modes
     * in isSupported.
     */
    private int operatorType;
    protected StatReporter reporter = new StatReporter();
    private String operatorName;

    public Context getContext() {
        return context;
    }

    /**
     * Returns JSON holding code, msg, phone and this operator's type, and adds gwAuth only for a
     * non-null token. putOpt leaves out null values. An exception while filling the object is
     * printed, and the partly filled JSON is still returned.
     */
    public String buildResponseJson(Object code, Object msg, Object phone, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("code", code)
                    .putOpt("msg", msg)
                    .putOpt("operator", operatorType)
                    .putOpt("phone", phone);
            if (token != null) {
                jsonObject.putOpt("gwAuth", token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        // The name must be one of the three keys above, because any other name gives a null
        // Integer and unboxing it throws NullPointerException.
        this.operatorType = operatorCodes.get(operatorName);
    }

    public abstract void init(Context activity);

    public abstract void requestPhoneInfo(String mobile, IanusV2CallBack callBack, int timeoutInSeconds);

    public abstract void requestLogin(String mobile, IanusV2CallBack callBack, Bundle bundle, int timeoutInSeconds);

    public abstract void requestMobileAuth(String mobile, IanusV2CallBack callBack, Bundle bundle, int timeoutInSeconds);

    /**
     * Sends the phone-info event tagged "460", with the timer's elapsed milliseconds and this
     * operator's name.
     */
    public void reportMobile(String phone, String sessionId, int recode, ElapsedTimer timer, String gwAuth) {
        reporter.report(phone, String.valueOf(460), StatReporter.EVENT_PHONE_INFO, sessionId, String.valueOf(recode), String.valueOf(timer.elapsedMillis()), operatorName, gwAuth);
    }

    /**
     * Sends the login event, also tagged "460".
     */
    public void reportTelecom(String phone, String sessionId, int recode, ElapsedTimer timer, String gwAuth) {
        reporter.report(phone, String.valueOf(460), StatReporter.EVENT_LOGIN, sessionId, String.valueOf(recode), String.valueOf(timer.elapsedMillis()), operatorName, gwAuth);
    }

    /**
     * Sends the mobile-auth event, tagged "470".
     */
    public void reportUnicom(String phone, String sessionId, int recode, ElapsedTimer timer, String gwAuth) {
        reporter.report(phone, String.valueOf(470), StatReporter.EVENT_MOBILE_AUTH, sessionId, String.valueOf(recode), String.valueOf(timer.elapsedMillis()), operatorName, gwAuth);
    }

    /**
     * Checks authType against this operator's configured mode. A disabled mode refuses everything
     * and MODE_ALL accepts everything. Otherwise authType 1 needs MODE_LOGIN, 2 needs MODE_AUTH,
     * and any other authType is refused.
     */
    public boolean isSupported(int authType) {
        // An operatorType outside 1 to 3 leaves opType at 0 for the comparisons below.
        int opType = 0;
        switch (operatorType) {
            case 1:
                opType = SdkConfig.getInstance().getTelecomMode();
                break;
            case 2:
                opType = SdkConfig.getInstance().getMobileMode();
                break;
            case 3:
                opType = SdkConfig.getInstance().getUnicomMode();
                break;
        }
        if (opType == SdkConfig.MODE_DISABLED) {
            return false;
        }
        if (opType == SdkConfig.MODE_ALL) {
            return true;
        }
        switch (authType) {
            case 1:
                return opType == SdkConfig.MODE_LOGIN;
            case 2:
                return opType == SdkConfig.MODE_AUTH;
        }
        return false;
    }

    public String buildResponseJsonSimple(Object code, Object msg, Object phone) {
        return buildResponseJson(code, msg, phone, null);
    }

}
