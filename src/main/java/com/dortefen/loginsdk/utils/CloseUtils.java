/*
 * Closes a Closeable if it is non-null, dropping any exception the close throws.
 */
package com.dortefen.loginsdk.utils;

import java.io.Closeable;

public class CloseUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
