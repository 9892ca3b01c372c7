/*
 * A frame layout whose only child is a progress spinner, shown in the middle at its natural size.
 */
package com.dortefen.rn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading view of an RN page while its bundle loads.
 */
public class WubaRNNativeLoadingLayout extends FrameLayout {
    public WubaRNNativeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WRAP_CONTENT with CENTER keeps the spinner at its own size in the middle of the frame.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
