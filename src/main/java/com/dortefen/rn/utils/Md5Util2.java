/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest.
 */
package com.dortefen.rn.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lower-case hex digits.
 */
public final class Md5Util2 {
    private Md5Util2() {
    }

    /** "" for null input. */
    public static String MD532(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Any failure here, such as no MD5 provider, returns "" just like null input.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps a leading zero, so each byte gives two digits, e.g. 0x0a gives 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
