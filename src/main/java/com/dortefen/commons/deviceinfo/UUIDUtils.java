package com.dortefen.commons.deviceinfo;

import java.util.UUID;

public class UUIDUtils {
    /** A random id of the given length (hex digits, up to 32). */
    public static String getUUID(int length) {
        String hex = UUID.randomUUID().toString().replace("-", "");
        return hex.substring(0, Math.max(0, Math.min(length, hex.length())));
    }
}
