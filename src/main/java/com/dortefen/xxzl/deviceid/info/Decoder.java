package com.dortefen.xxzl.deviceid.info;

import java.nio.charset.StandardCharsets;

public class Decoder {

    /** UTF-8 text of the bytes; "" for none. */
    public static String decode(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
