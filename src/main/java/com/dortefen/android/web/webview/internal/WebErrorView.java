/*
 * Base error view holding either a supplied View or an ErrorView that inflates a layout resource
 * into a new FrameLayout; visibility calls go straight to that view. The click callback is only
 * stored and returned here, and subclasses must expose their title and action views.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class WebErrorView implements ErrorViewHost {

	public interface ClickCallback {
		boolean onClick(View v);
	}
	
	private View mErrorView;
	private ClickCallback clickCallback;
	private View.OnClickListener clickListener;
	
	
	public WebErrorView(View errorView) {
		mErrorView = errorView;
	}
	public WebErrorView(Context context, int layoutId) {
		mErrorView = new ErrorView(context, layoutId);
	}
	
	@Override
	public final View getView() {
		return mErrorView;
	}
	
	@Override
	public final int getVisibility() {
		return mErrorView.getVisibility();
	}
	
	@Override
	public final void setVisibility(int visibility) {
		mErrorView.setVisibility(visibility);
	}
	
	@Override
	public final void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}
	@Override
	public final ClickCallback getClickCallback() {
		return clickCallback;
	}
	
	public abstract View getTitleView();
	public abstract View getActionView();
	
	
	public static class ErrorView extends FrameLayout {
		public ErrorView(Context context, int layoutId) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Passing this as the root attaches the inflated layout as this FrameLayout's child.
			inflater.inflate(layoutId, this);
		}
	}
	
}
