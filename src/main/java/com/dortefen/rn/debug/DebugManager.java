package com.dortefen.rn.debug;

import android.content.Context;

import com.dortefen.rn.config.RNConfig;
import com.facebook.react.ReactInstanceManager;

/**
 * Debug helpers of RN pages: while a debug page is shown, its React instance can open the dev menu.
 */
public final class DebugManager {
    private static final DebugManager INSTANCE = new DebugManager();
    private int pages;
    private ReactInstanceManager reactInstanceManager;

    private DebugManager() {
    }

    public static DebugManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startHelperService(Context context) {
        if (RNConfig.getInstance().isDebug()) {
            pages++;
        }
    }

    public synchronized void stopHelperService(Context context) {
        if (pages > 0 && --pages == 0) {
            reactInstanceManager = null;
        }
    }

    public synchronized void setReactInstanceManager(ReactInstanceManager manager) {
        reactInstanceManager = manager;
    }

    /** Opens the dev menu of the shown debug page, if any. */
    public synchronized void showDevOptions() {
        if (reactInstanceManager != null && pages > 0) {
            reactInstanceManager.showDevOptionsDialog();
        }
    }
}
