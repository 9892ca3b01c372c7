/*
 * Declares operations that scale a given view or shift it along x or y.
 */
package com.dortefen.android.web.webview.internal;

import android.view.View;

public interface ViewTransformer {
	void applyScale(View webView, float scale);
	void applyTranslationX(View webView, int offsetX);
	void applyTranslationY(View webView, int offsetY);
}
