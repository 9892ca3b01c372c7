package com.dortefen.rn.debug;

import android.content.Context;

/**
 * Debug tool of the host app, told of RN exceptions.
 */
public interface ExceptionListener {
    void onException(Context context, Throwable e);
}
