package com.dortefen.commons.grant;

import android.content.Context;

/** Set by the app: told of every permission result PermissionsManager receives. */
public interface PermissionsManagerHandlerCallBack {
    void onPermissionsResult(Context context, String[] permissions, int[] grantResults);
}
