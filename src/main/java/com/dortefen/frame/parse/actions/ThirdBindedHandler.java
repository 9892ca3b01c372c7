/*
 * Tells a page whether the user's phone is bound, by calling the page's callback with 0 when it is
 * bound and 1 when it is not.
 */
package com.dortefen.frame.parse.actions;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.ThirdBindedBean;
import com.dortefen.frame.parse.parses.ThirdBindedParser;
import com.dortefen.loginsdk.external.LoginClient;

public class ThirdBindedHandler extends ActionDealer {
	
	private Context mContext;

	public ThirdBindedHandler(Context context) {
		this.mContext=context;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		handleThirdBinded((ThirdBindedBean) action, webView, loadCallback);

	}

	@Override
	public Class getActionParserClass(String action) {

        return ThirdBindedParser.class;
	}

	public void handleThirdBinded(ThirdBindedBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		
		boolean result = LoginClient.isPhoneBound(mContext);
		int param=0;
		// The value is inverted: a bound phone reports 0 and an unbound one reports 1.
		if(!result){
			param=1;
		}
		String callback=action.getCallback();
		// With no callback the binding check still runs, but no script is loaded.
		if(callback!=null){
			StringBuilder js = new StringBuilder();
			js.append("javascript:");
			js.append(callback);
			js.append("(");
			js.append(param);
			js.append(")");
			webView.loadDirect(js.toString());
		}

	}
	

}
