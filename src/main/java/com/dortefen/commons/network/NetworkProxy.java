package com.dortefen.commons.network;

import com.dortefen.commons.AppEnv;

/** Connection check for code without a context at hand. */
public class NetworkProxy {
    public static boolean isConnected() {
        return AppEnv.mAppContext == null || NetUtils.isConnect(AppEnv.mAppContext);
    }
}
