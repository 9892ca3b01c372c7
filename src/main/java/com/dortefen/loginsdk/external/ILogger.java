package com.dortefen.loginsdk.external;

/**
 * Log output handed in by the host app (LoginSdk.LoginConfig.setLogger).
 */
public interface ILogger {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
