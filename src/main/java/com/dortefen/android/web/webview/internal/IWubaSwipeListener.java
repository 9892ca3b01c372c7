/*
 * Receives a view's swipe start and end with a direction, and float progress in between.
 */
package com.dortefen.android.web.webview.internal;

import android.view.View;

public interface IWubaSwipeListener {

    void onSwipeStart(View view,int direction);

    void onSwipeProgress(View view,float progress);

    void onSwipeEnd(View view,int direction);
}
