/*
 * Bridge module that turns JavaScript tracking calls into action-log records. Three methods
 * convert their ReadableArray into a String[] of the same order, numbers through double2Str and
 * strings as they are, and pass it to a different ActionLogUtils writer; statisticsWithCustomerMap
 * also copies the customer map into an ordered string map. Exceptions in those three go to
 * CatchUICrashManager instead of the bridge. pfStatistics forwards one numeric metric to the
 * IWubaRNVector service.
 */
package com.dortefen.rn.modules.log;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.WbuBaseJavaModule;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.core.statistics.WubaRNStatistics;

import java.text.NumberFormat;
import java.util.LinkedHashMap;

public class RCTWBUserLog extends WbuBaseJavaModule {

    private ReactApplicationContext mContext;
    private WubaRNStatistics mWubaRNStatistics;

    public RCTWBUserLog(RNContextWrapper reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void statistics(String name, String type, ReadableArray params) {
        try {
            String[] paramsValue = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                switch (params.getType(i)) {
                    case Number:
                        paramsValue[i] = double2Str(params.getDouble(i));
                        break;
                    case String:
                        paramsValue[i] = params.getString(i);
                        break;
                    // Other types are logged as invalid but still read with getString; if that
                    // throws, the catch below drops the whole event.
                    default:
                        LOGGER.e("RCTWBUserLog", "埋点参数不合法");
                        paramsValue[i] = params.getString(i);
                        break;
                }
            }
            ActionLogUtils.writeActionLogNC(mContext, name, type, paramsValue);

        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }

    @ReactMethod
    public void statisticsWithCustomerMap(String initiate, String type, String event, ReadableArray params, ReadableMap customer) {
        try {
            String[] paramsValue = new String[params.size()];
            // LinkedHashMap keeps customer keys in the order the iterator returns them, with any
            // added flag last.
            LinkedHashMap<String, String> h = new LinkedHashMap<>();
            for (int i = 0; i < params.size(); i++) {
                switch (params.getType(i)) {
                    case Number:
                        paramsValue[i] = double2Str(params.getDouble(i));
                        break;
                    case String:
                        paramsValue[i] = params.getString(i);
                        break;
                    default:
                        LOGGER.e("RCTWBUserLog", "埋点参数不合法");
                        paramsValue[i] = params.getString(i);
                        break;
                }
            }

            if (customer != null) {
                ReadableMapKeySetIterator iterator = customer.keySetIterator();
                // Empty keys are skipped; a null iterator ends the loop at once.
                while (iterator != null && iterator.hasNextKey()) {
                    String name = iterator.nextKey();

                    if (!TextUtils.isEmpty(name)) {
                        // Unsupported types come back as "", and a null or empty value is stored
                        // as "", so every kept key maps to a non-null string.
                        String value = readableMapGetValue(customer, name);
                        if (TextUtils.isEmpty(value)) {
                            value = "";
                        }
                        h.put(name, value);
                    }
                }
            }


            // The default tongzhen flag is added only when the caller did not send one, so a
            // caller's value, even "", wins.
            if (!h.containsKey("tongzhen_flag")) {
                h.put("tongzhen_flag", "tongzhen");
            }

            ActionLogUtils.writeWbuActionLog(initiate, type, event, h, paramsValue);

        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }

    @ReactMethod
    public void statisticsWithCate(String type, String dataType, String enentName, ReadableArray params) {
        try {
            String[] paramsValue = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                switch (params.getType(i)) {
                    case Number:
                        paramsValue[i] = double2Str(params.getDouble(i));
                        break;
                    case String:
                        paramsValue[i] = params.getString(i);
                        break;
                    default:
                        LOGGER.e("RCTWBUserLog", "埋点参数不合法");
                        paramsValue[i] = params.getString(i);
                        break;
                }
            }
            // Writes a fixed "-" as the argument between the event name and the parameters.
            ActionLogUtils.writeLogPersonal(mContext, type, dataType, enentName, "-", paramsValue);
        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }

    @ReactMethod
    public void pfStatistics(String key, String value) {
        IWubaRNVector service = getWubaRNVector();
        if (service != null) {
            // value must be integer text for Long.valueOf, e.g. "1200" becomes 1200L; unlike the
            // other methods, a NumberFormatException is not caught here.
            service.statistics(key, Long.valueOf(value));
        }
    }

    /**
     * Formats with the default-locale NumberFormat without grouping, so 1234567.0 becomes
     * "1234567" not "1,234,567"; the default also drops a trailing .0 and keeps at most three
     * fraction digits, e.g. 0.12345 becomes "0.123". Returns "" for null or when formatting fails.
     */
    private static String double2Str(Double number) {
        if (number == null) {
            return "";
        }
        String stringNumber = "";

        try {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            stringNumber = nf.format(number);
        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }

        return stringNumber;
    }

    /**
     * Returns "" for a null map, an empty key or a value that is neither number nor string;
     * numbers are formatted by double2Str.
     */
    private static String readableMapGetValue(ReadableMap customer, String key) {
        if (customer == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String returnValue = null;

        ReadableType type = customer.getType(key);
        switch (type) {
            case Number:
                returnValue = double2Str(Double.valueOf(customer.getDouble(key)));
                break;
            case String:
                returnValue = customer.getString(key);
                break;
            default:
                LOGGER.e("RCTWBUserLog", "埋点参数不合法");
                returnValue = "";
                break;
        }
        return returnValue;
    }
}
