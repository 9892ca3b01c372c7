package com.dortefen.commons.wlog.switcher.storage.proxy;

/** Where switch states are kept. */
public interface IWLogSwitcherStorage {
    boolean get(String key);

    void save(String key, boolean value);
}
