/*
 * Error page inflated from the load-failure layout; the two overrides hand the WebErrorView base
 * its title view and its reload button from that layout.
 */
package com.dortefen.frame.message.view;

import android.content.Context;
import android.view.View;

import com.dortefen.R;
import com.dortefen.android.web.webview.internal.WebErrorView;

/**
 * 加载失败后显示view
 */
public class ErrorView extends WebErrorView{

	public ErrorView(Context context){
		super(context,R.layout.web_baseview_loadfailure);
	}
	
	@Override
	public View getTitleView() {
		return getView().findViewById(R.id.error_title);
	}
	
	@Override
	public View getActionView() {
		return getView().findViewById(R.id.h5_btn_reload);
	}

}
