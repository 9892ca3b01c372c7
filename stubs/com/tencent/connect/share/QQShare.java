// Stand-in for Tencent's QQ open SDK (com.tencent.tauth:qqopensdk): a plain stand-in that shares
// nothing, since no QQ app can take the share here; every share answers with an error.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
    /** The SDK's code for "QQ is not installed". */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
