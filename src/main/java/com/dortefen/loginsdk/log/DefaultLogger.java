/*
 * Writes each line to logcat at debug level under the current tag. A null content is written as
 * the text "null".
 */
package com.dortefen.loginsdk.log;

import android.util.Log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * Logger used when the host gives none: writes to logcat.
 */
public class DefaultLogger implements ILogger {
    /**
     * LOGGER sets this tag just before each line, so it reflects the latest caller.
     */
    private String tag = "LOGIN_SDK";

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String content) {
        Log.d(tag, String.valueOf(content));
    }

    @Override
    public void log(String content, Throwable t) {
        Log.d(tag, String.valueOf(content), t);
    }
}
