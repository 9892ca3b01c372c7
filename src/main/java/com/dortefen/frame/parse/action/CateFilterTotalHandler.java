/*
 * Binds CateFilterTotalParser to this action so that the message is parsed into a bean, but handle
 * does nothing with that bean, so the action has no visible effect here.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.CateFilterTotalBean;
import com.dortefen.frame.parse.parses.CateFilterTotalParser;

public class CateFilterTotalHandler extends ActionDealer<CateFilterTotalBean> {
	@Override
	public void dealActionInUIThread(CateFilterTotalBean actionBean,
			WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		handle(actionBean, wubaWebView, callback);
	}

	@Override
	public Class getActionParserClass(String actionName) {
		return CateFilterTotalParser.class;
	}
	
	public void handle(CateFilterTotalBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {

	}
}
