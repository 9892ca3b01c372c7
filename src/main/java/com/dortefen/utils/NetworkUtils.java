/*
 * Reports whether any network known to ConnectivityManager is both available and connected, by
 * scanning the array returned by getAllNetworkInfo.
 */
package com.dortefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具，便于获取网络状态
 */
public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

		ConnectivityManager connMng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connMng.getAllNetworkInfo();
		if (netInfo != null) {
			// Stops at the first entry that is available and in the CONNECTED state; a null array,
			// or no such entry, leaves the result false.
			for (NetworkInfo info : netInfo) {
                if (info.isAvailable()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
                        isAvailable = true;
                        break;
                    }
                }
            }
        }

        return isAvailable;
    }
}
