/*
 * Holds the shared constants of the biometric module and the static URL bridge that BioAuth.inject
 * sets.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

public class BiometricConsts {
    /**
     * Stays null until BioAuth.inject assigns it.
     */
    public static IBioAuthGetterBridge getter = null;

    public interface BioType {
        int FINGERPRINT_AUTH = 1;   //指纹识别
        int FACEID_AUTH = 2;        //面容识别
    }

    public interface QueryKind {
        int DEVICE = 1;
        int IS_ENROLLED = 2;
        int IS_FROZEN = 3;
        int SERVER_SUPPORT_STATE = 4;
    }

    public interface AuthErrCode {
        int ERR_AUTH_FAILED = -2;
        int ERR_CHALLENGE = 10;
        int ERR_NET = 8;
        int IMPL_NULL = 11;
        int ERR_INIT_FAILED = 12;
    }

    public interface SupportState {
        int SUPPORT_NONE = 0;
        int SUPPORT_FINGER = 1;
        int SUPPORT_FACEID = 1 << 1;
        /**
         * SupportState values are bit flags, so SUPPORT_ALL is 1 | 2 = 3 and a result can be
         * tested with & against SUPPORT_FINGER or SUPPORT_FACEID.
         */
        int SUPPORT_ALL = SUPPORT_FINGER | SUPPORT_FACEID;
    }
}
