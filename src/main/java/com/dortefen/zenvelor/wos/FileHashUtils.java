/*
 * Works out two things about an upload's file: its name's extension, falling back to a given
 * default, and the SHA-1 of its content as lower-case hex.
 */
package com.dortefen.zenvelor.wos;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File name extension and content SHA-1 of an upload.
 */
public final class FileHashUtils {
    private FileHashUtils() {
    }

    public static String getExtensionOrDefault(String name, String def) {
        // "clip.mp4" gives "mp4", while "clip", "clip." and a null name all give def.
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i < 0 || i == name.length() - 1 ? def : name.substring(i + 1);
    }

    /** Lower-case hex SHA-1 of the file; "" when it can't be read. */
    public static String sha1Hex(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            int n;
            // Hashing in 8 KB blocks keeps memory use independent of file size, and read returns
            // -1 at the end, which stops the loop.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each of the 20 digest bytes becomes two hex digits, negative bytes included, for
                // 40 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
