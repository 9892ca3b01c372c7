/*
 * Implementers write only onResponse; the default onReceive hands each context and response to it
 * unchanged, so both names reach the same code.
 */
package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.walle.Response;

/**
 * A component callback written as onResponse.
 */
public interface ResponseCallback extends ComponentCallback {
    void onResponse(Context context, Response response);

    @Override
    default void onReceive(Context context, Response response) {
        onResponse(context, response);
    }
}
