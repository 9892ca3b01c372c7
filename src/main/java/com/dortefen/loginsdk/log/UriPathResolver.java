/*
 * Wraps another logger and appends the source position of the code that logged. The position is
 * the first stack frame outside the two logging packages. Tags pass through unchanged.
 */
package com.dortefen.loginsdk.log;

import com.dortefen.loginsdk.external.ILogger;

/**
 * Log level 2: adds the calling source position (File.java:line) to every line.
 */
public class UriPathResolver extends LoggerAdapter {

    public UriPathResolver(ILogger target) {
        super(target);
    }

    @Override
    public void log(String content) {
        target.log(content + " " + callerPath());
    }

    @Override
    public void log(String content, Throwable t) {
        target.log(content + " " + callerPath(), t);
    }

    private static String callerPath() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            if (!cls.startsWith("com.dortefen.loginsdk.log.") && !cls.startsWith("com.dortefen.loginsdk.base.log.")) {
                return "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
            }
        }
        return "";
    }
}
