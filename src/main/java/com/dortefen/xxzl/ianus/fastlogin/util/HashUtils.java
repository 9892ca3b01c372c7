/*
 * Computes the hex SHA-256 digest of a byte array.
 */
package com.dortefen.xxzl.ianus.fastlogin.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** Lower-case hex SHA-256 of the bytes. */
    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first, so 0x0a gives "0a" and the
                // result is always 64 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
