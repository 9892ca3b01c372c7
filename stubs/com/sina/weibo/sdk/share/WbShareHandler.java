// Stand-in for the Sina Weibo SDK (its old WbShareHandler API, which no registry serves).
// A plain stand-in: no Weibo app takes the share, so each share ends as failed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    /** The result extra the Weibo app sends back: 0 success, 1 cancel, 2 fail. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    /** Nothing can take the message here; the result intent then reports the failure. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        int code = intent == null ? 2 : intent.getIntExtra(EXTRA_ERR_CODE, 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
