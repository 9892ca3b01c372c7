/*
 * Singleton that keeps named switchers in a static map, preloaded with a force-print and a gate
 * switcher, and ties them to a storage backend. registerStorage() must be called before
 * getStorage() returns anything, and it sets the gate switcher's state from the value stored under
 * its key.
 */
package com.dortefen.commons.wlog.switcher;

import android.text.TextUtils;

import com.dortefen.commons.wlog.switcher.atom.WLogForcePrintSwitcher;
import com.dortefen.commons.wlog.switcher.atom.WLogGateSwitcher;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

import java.util.concurrent.ConcurrentHashMap;

public class WLogSwitcherManager {
    private IWLogSwitcherStorage mStorager;
    /**
     * Static and concurrent, so registrations are shared by every caller; keys are the switchers'
     * own key() strings.
     */
    private static ConcurrentHashMap<String, WLogSwitcher> SWITCHERS = new ConcurrentHashMap<String, WLogSwitcher>();

    private static class WLogSwitcherManagerHolder {
        private static WLogSwitcherManager INSTANCE = new WLogSwitcherManager();
    }

    public static WLogSwitcherManager getInstance() {
        return WLogSwitcherManagerHolder.INSTANCE;
    }

    private WLogSwitcherManager() {
        addSwitcher(new WLogForcePrintSwitcher());
        addSwitcher(new WLogGateSwitcher());
    }

    public void registerStorage(final IWLogSwitcherStorage storager) {
        mStorager = storager;
        
        WLogSwitcher gateSwitcher = getSwitcher(WLogSwitcherKey.GATE);
        
        // The gate turns on only when the stored value equals its onValue(); any other stored
        // value turns it off.
        if(mStorager.get(WLogSwitcherKey.GATE.key()) == gateSwitcher.onValue()){
        	gateSwitcher.turnOn();
        } else {
        	gateSwitcher.turnOff();
        }
        
    }

    public void addSwitcher(WLogSwitcher gate) {
        if (gate == null || TextUtils.isEmpty(gate.key())) {
            return;
        }

        // The first registration for a key wins; a later switcher with the same key is dropped
        // without notice.
        if (!SWITCHERS.containsKey(gate.key())) {
            SWITCHERS.put(gate.key(), gate);
        }
    }

    public WLogSwitcher getSwitcher(WLogSwitcherKey switcherKey) {
        if (TextUtils.isEmpty(switcherKey.key())) {
            return null;
        }

        return SWITCHERS.get(switcherKey.key());
    }

    public IWLogSwitcherStorage getStorage() {
        return mStorager;
    }

}
