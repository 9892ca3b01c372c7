/*
 * Fallback share callback that ignores the share result and the dialog show and dismiss
 * notifications. WubaShareInitializer supplies it when no IShareCallback has been set.
 */
package com.dortefen.share.api;

import android.content.Context;

final class DefaultShareCallback implements IShareCallback {

    public DefaultShareCallback() {
    }

    @Override
    public void onShareResult(Context ctx, String result) {
        // noop
    }

    @Override
    public void onShareDialogShow() {
        // noop
    }

    @Override
    public void onShareDialogDismiss() {
        // noop
    }
}
