package com.dortefen.rn.config;

/**
 * Process-wide RN state: debug mode (bundles from the packager) and the core bundle's load state
 * (1 = loaded).
 */
public final class RNConfig {
    private static final RNConfig INSTANCE = new RNConfig();

    private volatile boolean debug;
    private volatile int loadState;

    private RNConfig() {
    }

    public static RNConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }
}
