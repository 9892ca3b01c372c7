/*
 * Creates a progress view and then receives progress as a whole percentage.
 */
package com.dortefen.android.hybrid.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;

public interface ProgressViewProvider {
    View createView(Context context);

    void setProgress(@IntRange(from = 0, to = 100) int progress);
}
