/*
 * Loading view whose getTextView2 casts the wrapped view to NativeLoadingLayout, so any view
 * passed to either constructor must be that type or the call throws.
 */
package com.dortefen.frame.message.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.views.NativeLoadingLayout;

/**
 * 加载中界面
 */
public class LoadingView2 extends BaseLoadingView {

	public LoadingView2(View view) {
		super(view);
	}
	
	public LoadingView2(Context context,View view) {
		super(context, view);
	}

	@Override
	public TextView getTextView2() {
		return ((NativeLoadingLayout)getView()).getTextView();
	}
}
