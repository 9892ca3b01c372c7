// Stand-in for the native "Exec" library (not served by any registry): data encryption with
// javax.crypto AES instead of native code; phone numbers use a local key; no library to load and
// the APK is reported untampered (state 0).
package com.dortefen.aes;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Exec {
    private static final byte[] PHONE_KEY = "dortefen.phone.k".getBytes(StandardCharsets.UTF_8);

    private Exec() {
    }

    public static void loadSoAndInit(Context context) {
    }

    public static int getApkState() {
        return 0;
    }

    private static byte[] key16(byte[] key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key);
        return digest;
    }

    private static byte[] run(int mode, byte[] data, int length, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key16(key), "AES"));
            return cipher.doFinal(data, 0, Math.min(length, data.length));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encryptData(byte[] src, int length, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, src, length, key);
    }

    public static byte[] decryptData(byte[] encrypted, int length, byte[] key) {
        return run(Cipher.DECRYPT_MODE, encrypted, length, key);
    }

    public static byte[] encryptPhoneData(byte[] data, int length) {
        return run(Cipher.ENCRYPT_MODE, data, length, PHONE_KEY);
    }

    public static byte[] decryptPhoneData(byte[] encrypted, int length) {
        return run(Cipher.DECRYPT_MODE, encrypted, length, PHONE_KEY);
    }
}
