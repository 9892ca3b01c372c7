package com.dortefen.commons.wlog.atom;

/** Hands out WString holders for rendered log lines. */
public class WStringPool {
    private static final WStringPool INSTANCE = new WStringPool();

    public static WStringPool getInstance() {
        return INSTANCE;
    }

    public WString take() {
        return new WString();
    }
}
