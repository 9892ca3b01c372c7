// Stand-in for the ad SDK's (com.mobpack) name lookup: the SDK is served by no registry.
package com.mobpack.internal;

/** Turns the SDK's stored class and method names into usable ones; the stand-in keeps them as given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
