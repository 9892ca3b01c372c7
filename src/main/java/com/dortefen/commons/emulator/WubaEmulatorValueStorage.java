/*
 * Keeps one shared instance that guesses from build properties whether the app runs on an
 * emulator.
 */
package com.dortefen.commons.emulator;

import android.content.Context;
import android.os.Build;

/** Tells emulators apart for the request headers. */
public class WubaEmulatorValueStorage {
    private static final WubaEmulatorValueStorage INSTANCE = new WubaEmulatorValueStorage();

    public static WubaEmulatorValueStorage getInstance() {
        return INSTANCE;
    }

    /** "1" on an emulator, "" on a device. */
    public String getEmulatorTag(Context context) {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        // Any one sign is enough: a fingerprint starting with "generic" or containing "emulator",
        // hardware goldfish or ranchu, or a model containing "Emulator".
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || (Build.MODEL != null && Build.MODEL.contains("Emulator"));
        return emulator ? "1" : "";
    }
}
