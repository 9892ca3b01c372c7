package com.dortefen.loginsdk.log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * Log level 1: hands every line on to the host logger unchanged.
 */
public class LoggerAdapter implements ILogger {
    protected final ILogger target;

    public LoggerAdapter(ILogger target) {
        this.target = target;
    }

    @Override
    public void setTag(String tag) {
        target.setTag(tag);
    }

    @Override
    public void log(String content) {
        target.log(content);
    }

    @Override
    public void log(String content, Throwable t) {
        target.log(content, t);
    }
}
