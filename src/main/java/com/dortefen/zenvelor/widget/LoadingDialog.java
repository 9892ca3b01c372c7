/*
 * Builds a non-cancelable dialog in code: a centered vertical layout with a spinner above a fixed
 * text line.
 */
package com.dortefen.zenvelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "processing" dialog shown while a recording is composed.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        // Back presses and outside taps do not close it, so the owner must dismiss it when the
        // work ends.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp in pixels, truncated: density 2.75 gives 66.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("处理中...");
        layout.addView(text);
        setContentView(layout);
    }
}
