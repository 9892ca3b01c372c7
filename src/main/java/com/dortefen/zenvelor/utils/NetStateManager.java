/*
 * Keeps one process-wide instance that watches connectivity broadcasts and passes a fresh NetInfo
 * to every registered listener on each broadcast. The receiver is registered with the application
 * context only while at least one listener is present. The first registerListener call registers
 * it, and the unregisterListener call that empties the list unregisters it.
 */
package com.dortefen.zenvelor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners of connectivity changes. NetInfo.type: 4 = wifi, 1 = mobile, 0 = none.
 */
public final class NetStateManager {

    public interface NetStateListener {
        void onNetStateChanged(NetInfo info);
    }

    public static class NetInfo {
        public boolean connected;
        public int type;
    }

    private static NetStateManager sInstance;
    private final Context context;
    /**
     * Copy-on-write, so a listener may register or unregister inside its callback without
     * disturbing the loop in onReceive.
     */
    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            NetInfo info = current();
            for (NetStateListener l : listeners) {
                l.onNetStateChanged(info);
            }
        }
    };

    private NetStateManager(Context context) {
        // Keeps the application context, so no Activity is held, and later getInstance calls
        // ignore their context.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetStateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetStateManager(context);
        }
        return sInstance;
    }

    public synchronized void registerListener(NetStateListener listener) {
        if (listeners.isEmpty()) {
            // Checked before adding, so a second listener does not register the receiver again.
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(NetStateListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    private NetInfo current() {
        NetInfo info = new NetInfo();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        info.connected = ni != null && ni.isConnected();
        // Any connected network other than wifi maps to 1; with no active or connected network the
        // type is 0.
        info.type = !info.connected ? 0 : ni.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 1;
        return info;
    }
}
