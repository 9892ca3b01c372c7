package com.dortefen.rn.config;

/**
 * Which RN server the app talks to: 0 release, 1 test, 2-6 review stages.
 */
public final class RNEnvironment {
    private static final RNEnvironment INSTANCE = new RNEnvironment();
    private volatile int environment;

    private RNEnvironment() {
    }

    public static RNEnvironment getInstance() {
        return INSTANCE;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    /** Any server but release. */
    public boolean isDebug() {
        return environment != 0;
    }
}
