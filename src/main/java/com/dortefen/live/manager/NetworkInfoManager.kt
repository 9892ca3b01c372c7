/*
 * Tracks the device's network state. Callers read the active NetworkInfo from ConnectivityManager
 * and register a receiver for Wi-Fi and connectivity broadcasts. They then feed new info to
 * updateNetworkInfo, which caches it and reports whether the state counts as unchanged.
 */
package com.dortefen.live.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class NetworkInfoManager {
    /**
     * Contains a API Cache to restore/store the network info from the
     * system service.
     *
     * @see .getCurrentNetworkInfo
     */
    var networkInfo: NetworkInfo? = null
        /**
         * The setter takes the same instance lock as updateNetworkInfo.
         */
        @Synchronized set

    fun getCurrentNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo
    }

    fun registerNetworkReceiver(context: Context, mReceiver: BroadcastReceiver) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mReceiver, intentFilter)
    }

    /**
     * update the network info
     *
     * @param newNetworkInfo
     * @return true if the network state did not change
     */
    @Synchronized
    fun updateNetworkInfo(newNetworkInfo: NetworkInfo?): Boolean {
        if (networkInfo === newNetworkInfo) {
            return true
        }
        // The cache changes only when at least one side is connected and they differ in
        // connectedness or type. For example, Wi-Fi to mobile, both connected, stores the new info
        // and returns false. Two disconnected infos return true and keep the old one.
        if (networkInfo?.isConnected == true || newNetworkInfo?.isConnected == true) {
            if (networkInfo?.isConnected == true
                    && newNetworkInfo?.isConnected == true && networkInfo?.type == newNetworkInfo?.type) {
                return true
            }
            networkInfo = newNetworkInfo
            return false
        }
        return true
    }

}
