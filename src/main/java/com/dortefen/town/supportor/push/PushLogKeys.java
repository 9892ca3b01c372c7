/*
 * Holds the key under which push parsing stores the shared public log parameters in
 * ActionLogBuilder.
 */
package com.dortefen.town.supportor.push;

public class PushLogKeys {
    /**
     * 公共日志参数，key
     */
    public static final String LOG_PUBLIC_PUSH_KEY = "KEY_LOG_PUBLICK_PUSH";
}
