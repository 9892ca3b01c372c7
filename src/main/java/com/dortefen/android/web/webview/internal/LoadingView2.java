/*
 * Declares a loading indicator's View, visibility and progress, plus a TextView for its label.
 */
package com.dortefen.android.web.webview.internal;

import android.view.View;
import android.widget.TextView;

public interface LoadingView2 {
	View getView();
	int getVisibility();
	void setVisibility(int visibility);
	void setProgress(int progress);
	
	TextView getTextView2();
}
