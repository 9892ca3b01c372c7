package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * Addresses the biometric module works with.
 */
public interface IBioAuthGetterBridge {
    String getSupportUrl();

    String getASKUrl();

    String getAuthkeyUrl();

    String getOpenUrl();

    String getVerifyUrl();
}
