/*
 * Handles router errors by passing each exception to LogUtil2.e and doing nothing else.
 */
package com.dortefen.wbrouter;

import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.wbrouter.core.callback.ErrorCallback;

public class LoggingErrorCallback implements ErrorCallback {
    @Override
    public void onError(Exception e) {
        LogUtil2.e(e);
    }
}
