/*
 * Passes each of the three Dialog constructors through unchanged, so the SDK's dialogs share one
 * base type and can still take a theme or a cancel listener.
 */
package com.telnetor.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the pay SDK's dialogs.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
