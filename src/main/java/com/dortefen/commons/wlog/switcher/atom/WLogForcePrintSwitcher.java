package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;

/** Prints logs even in a release build; off until turned on. */
public class WLogForcePrintSwitcher extends WLogSwitcher {
    @Override
    public String key() {
        return WLogSwitcherKey.FORCE_PRINT.key();
    }

    @Override
    public boolean defaultState() {
        return false;
    }

    @Override
    public boolean onValue() {
        return true;
    }

    @Override
    public boolean offValue() {
        return false;
    }
}
