/*
 * Encrypts a string with a freshly generated AES key, encrypts that key with RSA, and returns both
 * results as uppercase hex in an EncodedPayload. encrypt gets the RSA step from
 * CryptoUtils.rsaEncryptDefault, while encryptWithKey takes the RSA public key as a string.
 * Failures come back as null rather than as exceptions, and toHex and fromHex convert between
 * bytes and hex text.
 */
package com.dortefen.rn;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.utils.crypto.CryptoUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;

public class CryptoUtil {
    private static final String TAG = LogUtil.makeLogTag(CryptoUtil.class);

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * A new AES key is made on each call, so two calls with the same message give different
     * payloads. Returns null when key generation gives null, or when any later step throws; in
     * that case the error is logged and handed to the crash manager first.
     */
    @Nullable
    public static EncodedPayload encrypt(String message) {
        byte[] encryptedKey;
        byte[] encryptedMessage;

        SecretKey secretKey = CryptoUtils.generateAesKey();
        if (secretKey == null) {
            return null;
        }

        try {
            encryptedKey = CryptoUtils.rsaEncryptDefault(secretKey.getEncoded());
            encryptedMessage = CryptoUtils.aesEncrypt(message.getBytes("UTF-8"), secretKey.getEncoded());
            return new EncodedPayload(toHex(encryptedKey), toHex(encryptedMessage));
        } catch (Throwable t) {
            LOGGER.e(TAG, "encode failed", t);
            CatchUICrashManager.getInstance().sendToBugly(t);
            return null;
        }
    }

    @Nullable
    public static EncodedPayload encryptWithKey(String message, String rsaPublicKey) {
        byte[] encryptedKey;
        byte[] encryptedMessage;

        SecretKey secretKey = CryptoUtils.generateAesKey();
        if (secretKey == null) {
            return null;
        }

        try {
            encryptedKey = CryptoUtils.rsaEncrypt(secretKey.getEncoded(), rsaPublicKey);
            encryptedMessage = CryptoUtils.aesEncrypt(message.getBytes("UTF-8"), secretKey.getEncoded());
            return new EncodedPayload(toHex(encryptedKey), toHex(encryptedMessage));
        } catch (Throwable t) {
            LOGGER.e(TAG, "encode failed", t);
            CatchUICrashManager.getInstance().sendToBugly(t);
            return null;
        }
    }

    private static String base64Encode(byte[] in) throws UnsupportedEncodingException {
        return new String(Base64.encode(in, Base64.DEFAULT), "UTF-8");
    }

    @Nullable
    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }

        char[] hex = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff keeps v in 0..255. Without it a negative byte would sign-extend
            // and v >>> 4 would index far past the 16-entry table. For the byte -91 (0xA5), v is
            // 165, so 165 >>> 4 = 10 gives 'A' and 165 & 0x0f = 5 gives '5'.
            int v = data[i] & 0xff;
            hex[i * 2] = HEX_CHARS[v >>> 4];
            hex[i * 2 + 1] = HEX_CHARS[v & 0x0f];
        }
        return new String(hex);
    }

    @Nullable
    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        int i;

        // Expects two characters per byte, so "A5" becomes one byte of value -91. With an odd
        // length, the last charAt(i+1) throws StringIndexOutOfBoundsException.
        byte[] data = new byte[hex.length()/2];

        for (i = 0; i < hex.length(); i += 2) {
            data[i/2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i+1), 16));
        }

        return data;
    }

    /**
     * key holds the hex of the RSA-encrypted AES key and content holds the hex of the
     * AES-encrypted UTF-8 message, as filled in by encrypt and encryptWithKey.
     */
    public static class EncodedPayload {
        private String key;
        private String content;

        public EncodedPayload(String key, String content) {
            this.key = key;
            this.content = content;
        }

        public String getKey() {
            return key;
        }

        public String getContent() {
            return content;
        }

    }
}
