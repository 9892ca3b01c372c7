/*
 * Contract for showing a dialog described by a CustomDialogBean, given a sub web view and a
 * page-load callback.
 */
package com.dortefen.model;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.CustomDialogBean;

public interface ICustomDialog {
	public void show(CustomDialogBean customDialogBean,WubaWebView subWebView,WubaWebView.WebPageLoadCallback webcallback) throws NoSuchFieldException, IllegalAccessException;
}
