package com.dortefen.xxzl.deviceid.net;

/**
 * Why a device-id request got no answer: an HTTP status other than 200, or -1 for a network failure.
 */
public class HttpError {
    private final int code;
    private final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError{" + code + ", " + message + "}";
    }
}
