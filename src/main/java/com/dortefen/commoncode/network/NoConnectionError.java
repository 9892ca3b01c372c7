/*
 * VolleyError for a missing network, with a fixed message or a cause.
 */
package com.dortefen.commoncode.network;

/** No network connection. */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
        super("no network connection");
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
