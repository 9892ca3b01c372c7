/*
 * Deletes history entries named by the web page, choosing the store by type: browsed details,
 * filter history or dial history. Each is deleted through its DAO from DatabaseClient using the
 * bean's keys.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.frame.parse.beans.DelHistoryBean;
import com.dortefen.frame.parse.parses.DelHistoryParser;

public class DelHistoryHandler extends ActionDealer<DelHistoryBean> {

	private Context mContext;

	@Override
	public void dealActionInUIThread(DelHistoryBean actionBean,
			WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		handle(actionBean, wubaWebView, callback);
	}

	public DelHistoryHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public Class getActionParserClass(String actionName) {
		return DelHistoryParser.class;
	}
	
	public void handle(DelHistoryBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		// Any other type, including null, does nothing.
		if ("detail".equals(actionBean.getType())) {
			DatabaseClient.getInstance().getBrowseDao().deleteDetailHistory(actionBean.getKeys());
		} else if ("filter".equals(actionBean.getType())) {
			// Only the filter branch also reports a "delete_all_history" action through
			// NetWorkFactory, and it does so before the local delete.
			NetWorkFactory.getInstance().onActionInTradeline(mContext, "delete_all_history", null);
			DatabaseClient.getInstance().getRecentSiftDao().deleteFilterHistory(actionBean.getKeys());
		} else if ("dial".equals(actionBean.getType())) {
			DatabaseClient.getInstance().getDialDao().deleteDialHistory(actionBean.getKeys());
		}
	}
}
