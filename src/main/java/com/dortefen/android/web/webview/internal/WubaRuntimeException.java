/*
 * Unchecked exception built from a message alone, so callers need not declare it.
 */
package com.dortefen.android.web.webview.internal;

/**
 * WubaWebView使用不当（未设置回调、loading/error view为空等）时抛出
 */
public class WubaRuntimeException extends RuntimeException {

    public WubaRuntimeException(String message) {
        super(message);
    }
}
