package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;

/**
 * Toasts and dialogs the share SDK shows through the host app.
 */
public interface IUIAgent {
    void showToast(Context ctx, CharSequence text);

    void showDialog(DialogBridge bridge);

    void dismissDialog();

    void showLoadingDialog(Activity activity, CharSequence text);

    void dismissLoadingDialog();
}
