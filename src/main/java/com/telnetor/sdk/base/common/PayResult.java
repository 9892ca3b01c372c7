package com.telnetor.sdk.base.common;

/**
 * Outcome of a payment: result 0 paid, otherwise not (see the constants), with a message.
 */
public class PayResult {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int CANCEL = -2;

    public int result = FAIL;
    public String message;

    @Override
    public String toString() {
        return "PayResult{result=" + result + ", message=" + message + "}";
    }
}
