/*
 * Static helpers that encrypt bytes with RSA under an X.509 public key given in Base64 (built-in
 * or caller-supplied), encrypt and decrypt bytes with AES in ECB mode with PKCS5 padding, and
 * generate a random 128-bit AES key. The cipher methods log a failure under TAG and return null
 * instead of throwing, so callers must check for null.
 */
package com.dortefen.utils.encryption;

import android.annotation.TargetApi;
import android.os.Build;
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

public class Utils {
    // base64-encoded built-in RSA public key
    private static final String defaultPublicKey = "MIIBIjANBgkqhkiG9"
            + "w0BAQEFAAOCAQ8AMIIBCgKCAQEApzjKxl7dJ5I2A4UOk5AeDW2qK"
            + "EeOhXhKmRzcnOYn0b8+9EqXrhypo0Dpt1uwTpiU8rcHaLR6KRQQmOgF"
            + "vnKSj0j2S91AoXZNymTejUyStGXGagRBmTUdSa/9k0nK9DN2vmlN9+z"
            + "2FtjImcNdu1ITOgegjHPZLthe+U5GeFxOarlXIAZOxWg6UgXfPk92pZ"
            + "QEUYMphCFxGaQvcqIkBFBv+Tc3GQRQdnYomP39TSLvXUkiHZFg0G+N4"
            + "L6M0wfvInvQPNl0wFtB0j1YbzCxfg1oIE45WiFJ80ngpTMfW0BhvBiN"
            + "aCgq+SGfLPG1nAvSjEeH3UZw79c3dJT9yOEO8WyRMwIDAQAB";

    private static final String TAG = LogUtil.makeLogTag(Utils.class);

    /**
     * 通过内置的公钥来进行加密
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static byte[] rsaEncryptWithDefaultKey(final byte[] origData) {
        try {
            // The key is decoded and parsed again on every call; a malformed key string ends in
            // the catch below.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(defaultPublicKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            // With PKCS1 padding the input may be at most the modulus size in bytes minus 11, e.g.
            // 245 bytes for a 256-byte modulus; longer input makes doFinal throw, which yields
            // null.
            Cipher cipher = Cipher.getInstance("RSA" + "/ECB/" + "PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(origData);
        }catch (Throwable e) {
            LOGGER.e(TAG, "RSA encrypt failed", e);
            return null;
        }
    }

    /**
     * 通过指定的公钥来进行加密
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static byte[] rsaEncrypt(final byte[] origData, String base64Encoded_RSA_PublicKeyStr) {
        try {
            // Bad Base64, a null string or a key that is not an X.509 RSA public key all land in
            // the catch below and return null.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(base64Encoded_RSA_PublicKeyStr, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA" + "/ECB/" + "PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(origData);
        }catch (Throwable e) {
            LOGGER.e(TAG, "RSA encrypt failed", e);
            return null;
        }
    }

    /**
     * aes加密
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static byte[] aesEncrypt(final byte[] originalBytes, byte[] aesKeyBytes) {
        try {
            // The key must be 16, 24 or 32 bytes; other lengths fail in init, and a null or empty
            // array fails here, both returning null.
            SecretKeySpec skey = new SecretKeySpec(aesKeyBytes, "AES");
            // ECB takes no IV, so the same key alone lets aesDecrypt reverse the result; padding
            // rounds output up to the next multiple of 16, e.g. 20 bytes become 32 and 16 bytes
            // also become 32.
            Cipher cipher = Cipher.getInstance("AES" + "/ECB/" + "PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            return cipher.doFinal(originalBytes);
        }catch (Throwable e) {
            LOGGER.e(TAG, "AES encrypt failed", e);
            return null;
        }
    }

    /**
     * aes解密
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static byte[] aesDecrypt(final byte[] encryptedBytes, byte[] aesKeyBytes){
        try{
            SecretKeySpec skey = new SecretKeySpec(aesKeyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES" + "/ECB/" + "PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            // A wrong key or altered ciphertext usually fails the padding check here and returns
            // null rather than garbage bytes.
            return cipher.doFinal(encryptedBytes);
        }catch(Exception e){
			LOGGER.e(TAG, "AES decrypt failed", e);
			return null;
		}
    }

    public static SecretKey generateAesKey() {
        SecretKey aesKey = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // A 128-bit key encodes to 16 bytes, a length aesEncrypt and aesDecrypt accept.
            keyGen.init(128);
            aesKey = keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e(TAG, "generate AES key failed", e);
        }
        // Null when the AES algorithm is unavailable.
        return aesKey;
    }

}
