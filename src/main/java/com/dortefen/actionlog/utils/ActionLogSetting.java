/*
 * Holds the action log's settings in static fields: the SDK's setters fill them, and the rest of
 * the log code reads them through the getters. Each getter or setter is a plain read or write,
 * with no checks and no locking. Until a setter runs, the objects read back as null, the flags as
 * false, and the size limit as its default.
 */
package com.dortefen.actionlog.utils;

import android.content.Context;

import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.actionlog.ISPSupportMultiProcess;
import com.dortefen.wubacomponentapi.net.INetWork;

/**
 * Settings handed in through ActionLogSDK.
 */
public class ActionLogSetting {
    /**
     * Static, so there is one value per process, and a later set call replaces it for every
     * reader.
     */
    private static Context sContext;
    private static String sProductId;
    private static IHeaderInfo sHeaderInfo;
    private static INetWork sNetWork;
    private static ISPSupportMultiProcess sSharedPreferences;
    /**
     * Defaults to 1024 * 1024 = 1048576 until setLimitLogSize replaces it; the setter accepts any
     * value, including zero or a negative one.
     */
    private static long sLimitLogSize = 1024 * 1024;
    private static boolean sDumpActionLog;
    private static boolean sEnableImmediateReport;

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setApplicationContext(Context context) {
        sContext = context;
    }

    public static String getProductId() {
        return sProductId;
    }

    public static void setProductId(String productId) {
        sProductId = productId;
    }

    public static IHeaderInfo getIHeaderInfo() {
        return sHeaderInfo;
    }

    public static void setIHeaderInfo(IHeaderInfo headerInfo) {
        sHeaderInfo = headerInfo;
    }

    public static INetWork getINetWork() {
        return sNetWork;
    }

    public static void setINetWork(INetWork netWork) {
        sNetWork = netWork;
    }

    public static ISPSupportMultiProcess getISharedPreferences() {
        return sSharedPreferences;
    }

    public static void setISharedPreferences(ISPSupportMultiProcess sp) {
        sSharedPreferences = sp;
    }

    public static long getLimitLogSize() {
        return sLimitLogSize;
    }

    public static void setLimitLogSize(long size) {
        sLimitLogSize = size;
    }

    public static boolean isDumpActionLog() {
        return sDumpActionLog;
    }

    public static void setDumpActionLog(boolean dump) {
        sDumpActionLog = dump;
    }

    public static boolean isEnableImmediateReport() {
        return sEnableImmediateReport;
    }

    public static void setEnableImmediateReport(boolean enable) {
        sEnableImmediateReport = enable;
    }
}
