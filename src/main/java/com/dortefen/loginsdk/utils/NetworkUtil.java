/*
 * Reports whether the device has a connected active network, read through the ConnectivityManager
 * of LoginConfig's stored app context; it answers false when that context or the manager is
 * missing.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.loginsdk.login.LoginConfig;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        Context context = LoginConfig.appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
