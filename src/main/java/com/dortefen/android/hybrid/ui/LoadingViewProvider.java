/*
 * Supplies a loading view plus the ids of its refresh control and content area.
 */
package com.dortefen.android.hybrid.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

public interface LoadingViewProvider {
    @IdRes
    int getRefreshId();

    @IdRes
    int getContentId();

    View createView(Context context);
}
