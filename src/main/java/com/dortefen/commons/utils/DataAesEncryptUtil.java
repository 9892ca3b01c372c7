/*
 * Encrypts and decrypts preference strings with AesUtils under one fixed key. Both directions turn
 * empty input and a null result into "", so callers never receive null.
 */
package com.dortefen.commons.utils;

import android.text.TextUtils;

import com.dortefen.aes.AesUtils;

/** Encrypts values kept in the shared preferences (AES, Base64 text). */
class DataAesEncryptUtil {
    private static final String KEY = "dortefen.prefs.k";

    static String encode(String text) {
        // Empty input skips AesUtils entirely.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String encoded = AesUtils.encode(text, KEY);
        return encoded == null ? "" : encoded;
    }

    static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        String text = AesUtils.decode(encoded, KEY);
        return text == null ? "" : text;
    }
}
