package com.dortefen.xxzl.deviceid.net;

import android.util.Base64;

/**
 * Base64 of the binary fields in the device-id protocol.
 */
public class Codec {

    /** The bytes of a Base64 field, or null when it isn't Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
