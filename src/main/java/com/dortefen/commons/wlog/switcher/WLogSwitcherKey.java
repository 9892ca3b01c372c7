package com.dortefen.commons.wlog.switcher;

/** Names of the log switches. */
public enum WLogSwitcherKey {
    /** Log output on or off. */
    GATE("wlog_gate"),
    /** Print even in release builds. */
    FORCE_PRINT("wlog_force_print");

    private final String key;

    WLogSwitcherKey(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
