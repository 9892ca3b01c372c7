/*
 * Declares an error view's View and visibility plus a click callback that callers store and read
 * back.
 */
package com.dortefen.android.web.webview.internal;

import android.view.View;

public interface ErrorViewHost {

	View getView();
	int getVisibility();
	void setVisibility(int visibility); 
	void setClickCallback(WebErrorView.ClickCallback clickCallback);
	WebErrorView.ClickCallback getClickCallback();
}
