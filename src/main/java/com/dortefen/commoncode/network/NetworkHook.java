/*
 * Singleton that checks connectivity using the application context's ConnectivityManager.
 */
package com.dortefen.commoncode.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.ApplicationHolder;

/** Tells whether the device has a network connection. */
public class NetworkHook {
    private static final NetworkHook INSTANCE = new NetworkHook();

    public static NetworkHook getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        Context context = ApplicationHolder.getApplication();
        // With no application context or no manager, the device is reported as connected, so
        // callers go ahead rather than stop early.
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }
}
