/*
 * Holds one application-wide NetWorkApi built from the context and the current header integration;
 * getInstance throws IllegalStateException until initialize has run.
 */
package com.dortefen.commons.network;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.commoncode.network.toolbox.NetWorkApi;

/**
 * NetWorkApi管理类
 */
public class NetWorkFactory {


    private final NetWorkApi mNetWorkApi;

    public static NetWorkFactory getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "A NetWorkFactory must be initialized before use. A NetWorkFactory should be initialized in Application.onCreate() .");
        }
        return instance;
    }

    public static boolean isInitalized() {
        return (instance != null);
    }

    private static NetWorkFactory instance;

    public static boolean initialize(Context context) {
        // Each call builds a new NetWorkApi and replaces the instance; it receives whatever
        // CommonHeaderUtils holds at this moment, which is null if setIntegrationImpl has not run
        // yet.
        instance = new NetWorkFactory(new NetWorkApi(context, CommonHeaderUtils.getInstance(context)));
        return true;
    }

    private NetWorkFactory(NetWorkApi apiInfo) {
        mNetWorkApi = apiInfo;
    }

    public NetWorkApi getNetWorkApi() {
        return mNetWorkApi;
    }

    public void onActionInTradeline(Context context, String action, Bundle bundle) {

    }

}
