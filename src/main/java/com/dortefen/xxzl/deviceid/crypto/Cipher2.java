package com.dortefen.xxzl.deviceid.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of the device-id protocol and its cached config. The key string's
 * UTF-8 bytes are cut or zero-padded to 16 bytes.
 */
public class Cipher2 {
    private SecretKeySpec key;

    public void setKey(String keyText) {
        byte[] bytes = Arrays.copyOf(keyText.getBytes(StandardCharsets.UTF_8), 16);
        key = new SecretKeySpec(bytes, "AES");
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /** The plain bytes, or null when data is missing or not encrypted with this key. */
    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
