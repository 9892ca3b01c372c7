/*
 * Shows a dialog with a spinner above a message, built in code, that the user cannot cancel;
 * stateToLoading sets the text and shows it if needed, and stateToNormal closes it if open.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "please wait" dialog: stateToLoading shows it with a message, stateToNormal
 * closes it.
 */
public class WubaLoadingDialog extends Dialog implements LoadingStateListener {
    private final TextView mMessageView;

    public WubaLoadingDialog(Context context) {
        super(context);
        // Back and outside touches cannot close it, so the wait ends only through stateToNormal or
        // an explicit dismiss.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16dp in pixels, truncated: density 2.75 gives 44px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        content.addView(mMessageView);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void stateToLoading(String message) {
        // The text is set even while the dialog is showing, so repeated calls only change the
        // message.
        mMessageView.setText(message);
        if (!isShowing()) {
            show();
        }
    }

    public void stateToNormal() {
        if (isShowing()) {
            dismiss();
        }
    }
}
