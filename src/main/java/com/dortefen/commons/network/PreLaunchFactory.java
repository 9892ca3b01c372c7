/*
 * Keeps a process-wide state that selects which extra parameter string, if any, is returned; the
 * static setters change the state and the single-argument getPreParameter reads it, starting from
 * MAIN_PRE.
 */
package com.dortefen.commons.network;

public class PreLaunchFactory {

    public static final int NORMAL = 0;
    public static final int MAIN_PRE = 1;
    public static final int OTHER_PRE = 2;
    public static final int USP_PRE = 3;
    private static int STATE = MAIN_PRE;

    public synchronized static String getPreParameter(final boolean isHttps) {
        return getPreParameter(isHttps, STATE);
    }

    /**
     * NORMAL and any unknown state give null; each other state maps to one key, written as key="1"
     * when isHttps is true and key=1 otherwise, so USP_PRE with isHttps true gives sandbox="1".
     */
    public synchronized static String getPreParameter(final boolean isHttps,  int state){

        switch (state) {
            case NORMAL:
                return null;
            case MAIN_PRE:
                if (isHttps) {
                    return "test-104202=\"1\"";
                } else {
                    return "test-104202=1";
                }
            case OTHER_PRE:
                if (isHttps) {
                    return "test-19216812032=\"1\"";
                } else {
                    return "test-19216812032=1";
                }
            case USP_PRE:
                if (isHttps) {
                    return "sandbox=\"1\"";
                } else {
                    return "sandbox=1";
                }
            default:
                return null;
        }
    }

    public static void setNormalState() {
        // A change here affects every later single-argument getPreParameter call.
        STATE = NORMAL;
    }

    public static void setMainPreState() {
        STATE = MAIN_PRE;
    }

    public static void setOtherPpreState() {
        STATE = OTHER_PRE;
    }

    public static void setSandboxPreState() {
        STATE = USP_PRE;
    }


    public static int getSTATE() {
        return STATE;
    }
}
