/*
 * Builds cache file names from URLs: the MD5 digest of the whole URL as lowercase hex, plus the
 * URL's extension when a short one is found. generate joins the two with a dot, or uses the hash
 * alone when extractExtension returns "".
 */
package com.dortefen.zenvelor.cache.naming;

import android.text.TextUtils;

import com.zenvelor.videocache.file.FileNameGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH =4;

    @Override
    public String generate(String url) {
        String extension = extractExtension(url);
        String name = md5(url);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    private static String md5(String string) {
        byte[] hash;
        try {
            // getBytes() uses the platform default charset; a missing MD5 algorithm is rethrown
            // unchecked, so callers of generate need no checked handling.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return bytesToHexString(hash);
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (byte aByte : bytes) {
            // %02x pads each byte to two hex digits, and a negative byte prints as its unsigned
            // value (-1 gives "ff"), so a 16-byte digest gives 32 characters.
            String hex = String.format("%02x", aByte);
            ret.append(hex);
        }
        return ret.toString();
    }

    // Extension after the last dot of the last path segment, kept only if at most MAX_EXTENSION_LENGTH chars long
    private String extractExtension(String url) {
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        String extension = dot != -1 && dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dot + 1, url.length()) : "";
        return extension;
    }

}
