package com.dortefen.commons.utils;

import android.text.TextUtils;

/** Small string helpers. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** null as "". */
    public static String nvl(String s) {
        return s == null ? "" : s;
    }

    /** The index letter of a pinyin: its first letter in upper case, "#" when it starts otherwise. */
    public static String getAlpha(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.trim().isEmpty() ? '#' : pinyin.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Whether the text is spelling (ASCII letters only), as typed for a pinyin search. */
    public static boolean isSpell(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    /** The phone number as given, or "" for null; position counts from 0. */
    public static String getStr(String phone, int position) {
        return phone == null ? "" : phone;
    }

    /** The sign from the server, trimmed. */
    public static String getLoginStr(String sign) {
        return sign == null ? "" : sign.trim();
    }

    public static String bytesToHexString(byte[] bytes) {
        return Bytes2HexString(bytes, false);
    }

    public static String Bytes2HexString(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
