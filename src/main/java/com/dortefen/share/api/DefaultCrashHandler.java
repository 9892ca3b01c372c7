/*
 * Fallback crash handler that logs only the exception message through ShareLogger.error. A null
 * exception gives an empty message, which ShareLogger skips.
 */
package com.dortefen.share.api;

import com.dortefen.share.minipro.MiniProParseException;

final class DefaultCrashHandler implements ICrashHandler {

    public DefaultCrashHandler() {
    }

    @Override
    public void handleCrash(MiniProParseException e) {
        ShareLogger.error("SimpleCrashHandler", e != null ? e.getMessage() : "");
    }
}
