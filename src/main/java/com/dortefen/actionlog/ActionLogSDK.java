/*
 * Static entry point for action logging: flag methods can be called at any time, while init runs
 * only once and copies the Config values into ActionLogSetting, starts ActionLogBuilder, and
 * records the app's data directory in ActionLogPaths.
 */
package com.dortefen.actionlog;

import android.content.Context;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.actionlog.client.ActionLogConstant;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.actionlog.utils.ActionLogPaths;
import com.dortefen.wubacomponentapi.net.INetWork;

public class ActionLogSDK {
    /**
     * Set before any setup work is done, so a second init returns at once, even if the first one
     * threw partway through.
     */
    private static boolean hasInit = false;

    private ActionLogSDK() {
    }

    public static void debug(boolean debug) {
        // Inverts the argument: debug(true) stores false in the release flag.
        ActionLogConstant.IS_RELEASE_PACKGAGE = !debug;
    }

    public static void dumpActionLog(boolean dump) {
        ActionLogSetting.setDumpActionLog(dump);
    }

    public static void enableImmediateReport(boolean enable) {
        ActionLogSetting.setEnableImmediateReport(enable);
    }

    public static void init(Context context, Config config) {

        // Calls after the first return here, so a different Config passed later is ignored
        // completely.
        if (hasInit) {
            return;
        }
        hasInit = true;

        // Only the application context is kept, so the stored context is not tied to the Activity
        // that called init.
        ActionLogSetting.setApplicationContext(context.getApplicationContext());
        // Config values never set are passed on as null; limitLogSize is the exception and keeps
        // its default.
        ActionLogSetting.setProductId(config.mProductID);
        ActionLogSetting.setIHeaderInfo(config.mHeaderInfo);
        ActionLogSetting.setINetWork(config.mNetWork);
        ActionLogSetting.setISharedPreferences(config.mSharedPreferences);
        ActionLogSetting.setLimitLogSize(config.limitLogSize);
        ActionLogBuilder.init(context.getApplicationContext());
        ActionLogPaths.dataDir = context.getApplicationInfo().dataDir;
    }

    public static class Config {
        /**
         * 1024 * 1024 = 1,048,576, used whenever setLimitLogSize is not called.
         */
        private static long DEFAULT_LIMITLOG_SIZE = 1024 * 1024;

        private IHeaderInfo mHeaderInfo;
        private String mProductID;
        private INetWork mNetWork;
        private ISPSupportMultiProcess mSharedPreferences;
        private long limitLogSize = DEFAULT_LIMITLOG_SIZE;

        public Config() {
        }

        public Config setIHeaderInfo(IHeaderInfo headerInfo) {
            this.mHeaderInfo = headerInfo;
            return this;
        }

        public Config setISharedPreferences(ISPSupportMultiProcess sp) {
            this.mSharedPreferences = sp;
            return this;
        }

        public Config setLimitLogSize(long size) {
            this.limitLogSize = size;
            return this;
        }

        public Config setNetWork(INetWork netWork) {
            this.mNetWork = netWork;
            return this;
        }

        public Config setProductID(String productId) {
            this.mProductID = productId;
            return this;
        }
    }
}
