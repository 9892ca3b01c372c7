/*
 * Base LoadingView2 that wraps a supplied View and forwards visibility calls to it; the Context
 * constructor argument is not kept. Progress updates do nothing unless a subclass overrides
 * setProgress, and getTextView2 is left to subclasses.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.view.View;

public abstract class BaseLoadingView implements LoadingView2 {

	private View view;
	
	public BaseLoadingView(View view) {
		this.view = view;
	}
	
	public BaseLoadingView(Context context, View view) {
		this.view = view;
	}
	
	@Override
	public final View getView() {
		return view;
	}
	
	@Override
	public final int getVisibility() {
		return view.getVisibility();
	}
	
	@Override
	public final void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			this.view.setVisibility(View.VISIBLE);
		} else if (visibility == View.GONE || visibility == View.INVISIBLE) {
			this.view.setVisibility(View.GONE);
		}
		view.setVisibility(visibility);
	}
	
	@Override
	public void setProgress(int progress) {
	}
	
}
