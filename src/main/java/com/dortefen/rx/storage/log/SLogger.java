/*
 * Formats and logs a storage debug line only when StorageLogger.DEBUG is on.
 */
package com.dortefen.rx.storage.log;

import com.dortefen.rx.storage.StorageLogger;

/** Formatted storage log lines. */
public class SLogger {
    public static void d(String format, Object... args) {
        // Checking the flag first skips String.format when logging is off.
        if (StorageLogger.DEBUG) {
            StorageLogger.d(String.format(format, args));
        }
    }
}
