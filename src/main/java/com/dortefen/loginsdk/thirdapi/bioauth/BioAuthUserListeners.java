package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * Listeners of a biometric operation: its on-screen state, and its final result.
 */
public class BioAuthUserListeners {
    public interface IBioAuthStateListener {
        void onStart();

        void onStateUpdate(int code, CharSequence msg);

        void onFinished(int code);
    }

    public interface IBioRequestListener {
        void onResult(BioAuthBean bean);
    }
}
