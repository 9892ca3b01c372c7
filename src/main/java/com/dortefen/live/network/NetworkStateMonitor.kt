/*
 * Keeps the last seen NetworkInfo and tells whether a new one is a real connectivity change. It
 * can also query the active network and register a caller's receiver for Wi-Fi and connectivity
 * broadcasts. The setter and updateNetworkInfo lock the instance; the getter does not.
 */
package com.dortefen.live.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class NetworkStateMonitor {

    var networkInfo: NetworkInfo? = null
        get() = field

        @Synchronized set(networkInfo) {
            field = networkInfo
        }

    fun queryActiveNetworkInfo(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    fun registerNetworkReceiver(context: Context, mReceiver: BroadcastReceiver) {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mReceiver, filter)
    }

    @Synchronized
    fun updateNetworkInfo(newNetWork: NetworkInfo?): Boolean {
        // True means no change: the same object, both null or disconnected, or both connected with
        // one type, and the stored info is kept. A stored connected Wi-Fi network followed by a
        // connected mobile one differs in type, so the new info is stored and false returned.
        if (networkInfo === newNetWork) return true

        val urrNetWorkNotNull = networkInfo != null && networkInfo?.isConnected!!
        val newNetWorkNotNull = newNetWork != null && newNetWork.isConnected
        if ((!urrNetWorkNotNull && !newNetWorkNotNull) ||
            (urrNetWorkNotNull && newNetWorkNotNull && networkInfo?.type == newNetWork?.type)
        ) {
            return true
        }

        networkInfo = newNetWork
        return false
    }
}
