/*
 * Builds an exception whose message is a JSON string holding the keys libname and errorCode. If a
 * put throws JSONException, the error is logged and the JSON built so far is still used.
 */
package com.dortefen.commons.exception;

import com.dortefen.commons.log.LOGGER;

import org.json.JSONException;
import org.json.JSONObject;

public class SOException extends Exception {

    public static final String TAG = "SOException";

    public SOException(final String libname, int errorCode, Throwable throwable) {
        super(reportMsg(libname, errorCode));
    }

    private static String reportMsg(final String libname, int errorCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("libname", libname);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            LOGGER.e(TAG, "so_exception", e);
        }
        return json.toString();
    }

}
