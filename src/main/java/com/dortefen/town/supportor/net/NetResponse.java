/*
 * A generic answer wrapper whose status code alone decides success and whose result holds the
 * typed payload; all three fields are set through setters.
 */
package com.dortefen.town.supportor.net;

import java.io.Serializable;

/**
 * The app server's answer envelope: {statusCode, msg, result}; status 0 is success.
 */
public class NetResponse<T> implements Serializable {
    /**
     * Starts at -1, so an envelope whose status was never set reads as a failure, not a success.
     */
    private int statusCode = -1;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
