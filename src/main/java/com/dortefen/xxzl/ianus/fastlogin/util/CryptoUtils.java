package com.dortefen.xxzl.ianus.fastlogin.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the one-tap session payload: AES-128 (ECB, PKCS5 padding), Base64 text.
 */
public class CryptoUtils {

    /** The AES key: the first 16 characters of the hex hash. */
    public static SecretKey deriveKey(String hash) {
        return new SecretKeySpec(Arrays.copyOf(hash.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public static String encrypt(SecretKey key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
