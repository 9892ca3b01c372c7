// Stand-in for the Sina Weibo SDK (its old WbShareHandler API, which no registry serves).
// A plain stand-in: no Weibo app is behind it.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    /** Whether an installed Weibo app takes multi-part shares; none is installed here. */
    public static boolean supportMultiImage(Context context) {
        return false;
    }
}
