package com.dortefen.rn.modules.bugly;

/**
 * A JS error of an RN page, reported to Bugly with the JS stack.
 */
public class JSException extends Exception {
    public JSException(String message) {
        super(message);
    }
}
