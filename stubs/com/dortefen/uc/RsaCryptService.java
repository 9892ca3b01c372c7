// Stand-in for the passport's RSA library (native, not served by any registry): it encrypts with
// the app's own RSA public key (CryptoUtils, RSA/ECB/PKCS1Padding) and answers in uppercase hex.
package com.dortefen.uc;

import com.dortefen.utils.crypto.CryptoUtils;

import java.nio.charset.StandardCharsets;

public final class RsaCryptService {
    private static final String VERSION = "1";

    private RsaCryptService() {
    }

    /** Version of the encryption scheme, for the start-up log. */
    public static String UX() {
        return VERSION;
    }

    /** The text RSA-encrypted as uppercase hex; null when it can't be encrypted. */
    public static String mm(String content) {
        if (content == null) {
            return null;
        }
        byte[] encrypted = CryptoUtils.rsaEncryptDefault(content.getBytes(StandardCharsets.UTF_8));
        if (encrypted == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
