/*
 * Wraps JCA encryption in static helpers. RSA uses PKCS#1 v1.5 padding with either the embedded
 * public key or a caller-supplied Base64 key; AES uses ECB mode with PKCS5 padding and a
 * caller-supplied raw key. A helper also generates 128-bit AES keys. Every method catches
 * failures, logs them and returns null instead of throwing, so callers must check for null.
 */
package com.dortefen.utils.crypto;

import android.annotation.TargetApi;
import android.util.Base64;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Base64 text of an X.509-encoded RSA public key, decoded again on every rsaEncryptDefault
     * call.
     */
    private static final String publicKeyBase64 =
    		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApzjKxl7dJ5I2A4UOk5AeDW2qKEeO"
    		+ "hXhKmRzcnOYn0b8+9EqXrhypo0Dpt1uwTpiU8rcHaLR6KRQQmOgFvnKSj0j2S91AoXZNymTe"
    		+ "jUyStGXGagRBmTUdSa/9k0nK9DN2vmlN9+z2FtjImcNdu1ITOgegjHPZLthe+U5GeFxOarlX"
    		+ "IAZOxWg6UgXfPk92pZQEUYMphCFxGaQvcqIkBFBv+Tc3GQRQdnYomP39TSLvXUkiHZFg0G+N"
    		+ "4L6M0wfvInvQPNl0wFtB0j1YbzCxfg1oIE45WiFJ80ngpTMfW0BhvBiNaCgq+SGfLPG1nAvS"
    		+ "jEeH3UZw79c3dJT9yOEO8WyRMwIDAQAB";

    private static final String TAG = LogUtil.makeLogTag(CryptoUtils.class);

    /**
     * Builds the key factory, key and cipher anew on each call. With PKCS#1 v1.5 padding the
     * plaintext can be at most the modulus length in bytes minus 11. Longer input makes doFinal
     * throw, which is caught and turns into null.
     */
    @TargetApi(8)
    public static byte[] rsaEncryptDefault(byte[] plainContent) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pk = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, pk);
            return rsaCipher.doFinal(plainContent);
        } catch (Throwable e) {
            LOGGER.e(TAG, "RSA encrypt failed", e);
        }
        return null;
    }

    /**
     * Behaves like rsaEncryptDefault but with the caller's key. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException inside the try, so that case also yields null.
     */
    @TargetApi(8)
    public static byte[] rsaEncrypt(byte[] plainContent, String publicKeyBase64) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pk = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, pk);
            return rsaCipher.doFinal(plainContent);
        } catch (Throwable e) {
            LOGGER.e(TAG, "RSA encrypt failed", e);
        }
        return null;
    }

    /**
     * raw must be 16, 24 or 32 bytes; any other length fails at SecretKeySpec or init and returns
     * null. PKCS5 padding always adds at least one byte, so 20 bytes of input become 32 and
     * exactly 16 bytes also become 32.
     */
    @TargetApi(8)
    public static byte[] aesEncrypt(byte[] plainContent, byte[] raw) {
        try {
            SecretKey skeySpec = new SecretKeySpec(raw, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return aesCipher.doFinal(plainContent);
        } catch (Throwable e) {
            LOGGER.e(TAG, "AES encrypt failed", e);
        }
        return null;
    }

    /**
     * Only Exception is caught here. A wrong key or corrupted ciphertext usually surfaces as
     * BadPaddingException from doFinal and gives null.
     */
    @TargetApi(8)
    public static byte[] aesDecrypt(byte[] encrypted, byte[] raw) {
        try {
            SecretKey skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            LOGGER.e(TAG, "AES decrypt failed", e);
        }
        return null;
    }

    /**
     * The key's getEncoded() returns the 16 raw bytes that aesEncrypt and aesDecrypt expect. It
     * returns null only when no provider offers AES.
     */
    public static SecretKey generateAesKey() {
        try {
            KeyGenerator key = KeyGenerator.getInstance("AES");
            key.init(128);
            return key.generateKey();
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e(TAG, "generate AES key failed", e);
        }
        return null;
    }
}
