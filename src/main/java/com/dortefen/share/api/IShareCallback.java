package com.dortefen.share.api;

import android.content.Context;

/**
 * Tells the host app about the share sheet and the share result.
 */
public interface IShareCallback {
    void onShareResult(Context ctx, String result);

    void onShareDialogShow();

    void onShareDialogDismiss();
}
