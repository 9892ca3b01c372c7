/*
 * Passes a parsed filter action from the web page to the callback given at construction; the web
 * view and load helper are not used.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.parses.FilterParser;

public class ListFilterCtrl extends ActionCtrl{

	/**
	 * Must be non-null, since handleFilter calls it without a check.
	 */
	private IFilterCallBack callBack;
	public ListFilterCtrl(IFilterCallBack callBack) {
        this.callBack=callBack;
	}
	
	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		handleFilter((FilterBean)actionBean, webview, loadHelper);
	}

    @Override
    public Class getActionParserClass(String actionType) {
        return FilterParser.class;
    }
	
	public void handleFilter(FilterBean filterBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		callBack.onFilter(filterBean);
	}

	/**
	 * Implemented by the host that applies the filter; onFilter is called from
	 * dealActionInUIThread.
	 */
	public static interface IFilterCallBack{
		public void onFilter(FilterBean bean);
	}
}
