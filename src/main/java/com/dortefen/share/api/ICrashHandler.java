package com.dortefen.share.api;

import com.dortefen.share.minipro.MiniProParseException;

/**
 * Reports errors the share SDK catches, such as an unreadable mini-program whitelist.
 */
public interface ICrashHandler {
    void handleCrash(MiniProParseException e);
}
