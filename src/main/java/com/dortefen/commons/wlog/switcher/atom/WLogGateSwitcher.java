/*
 * The switch stored under WLogSwitcherKey.GATE's key reads true when on and false when off.
 * WLog.init turns the GATE switch on in non-release builds.
 */
package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;

/** Log output on or off; off until turned on. */
public class WLogGateSwitcher extends WLogSwitcher {
    @Override
    public String key() {
        return WLogSwitcherKey.GATE.key();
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
