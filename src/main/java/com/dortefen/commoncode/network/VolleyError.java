/*
 * Checked exception for a failed request. Only the NetworkResponse constructor attaches a
 * response; every other constructor leaves it null.
 */
package com.dortefen.commoncode.network;

/** A failed request: transport error, bad status or unparsable answer. */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }
}
