/*
 * Triggers a login token check when the page reports a ppu value. Nothing is sent back to the
 * page.
 */
package com.dortefen.frame.parse.actions;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.LoginStateBean;
import com.dortefen.frame.parse.parses.LoginStateParser;
import com.dortefen.loginsdk.external.LoginClient;

public class LoginStateHandler extends ActionDealer {

	private Context context;

	public LoginStateHandler(Context context) {
		this.context = context;
	}

	@Override
	public Class getActionParserClass(String action) {

		return LoginStateParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		handleLoginState((LoginStateBean) action, webView, loadCallback);

	}

	public void handleLoginState(LoginStateBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		String ppu = action.getPpu();
		LOGGER.d("zhangsan", "single:" + ppu);
		// An empty or missing ppu ends the action without a check.
		if (TextUtils.isEmpty(ppu)) {
			return;
		}
		// Only the presence of ppu matters: its value is logged but not passed to
		// LoginClient.checkPPU.
		LoginClient.checkPPU( true);

	}

}
