package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.walle.Response;

/**
 * Receives the Responses dispatched to a registered component path.
 */
public interface ComponentCallback {
    void onReceive(Context context, Response response);
}
