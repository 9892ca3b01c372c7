/*
 * Opens the login SDK's phone login screen for a web page and passes the result back to the page's
 * JavaScript callback. launchLogin records the newest request bean, builds a SimpleLoginCallback
 * on the first call only, registers it and launches the login request. The callback reads
 * latestBean when a result arrives, so it answers with the newest callback name. onDestroy
 * unregisters the listener.
 */
package com.dortefen.hybrid.action;

import androidx.annotation.Nullable;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPhoneLoginBean;
import com.dortefen.hybrid.parse.PhoneLoginParser;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * Deal H5 phonelogin action.
 */

public class PhoneLoginAction extends WebActionHandler{
	private CommonPhoneLoginBean latestBean;
	
	SimpleLoginCallback mCallback;

	public PhoneLoginAction(HybridPageHost delegate) {
		super(delegate);
	}
	
	@SuppressWarnings("rawtypes")
	public Class getActionParserClass(String actionType) {
		return PhoneLoginParser.class;
	}
	
	@Override
	public void dealActionInUIThread(ActionBean actionBean,
			WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback)
			throws Exception {
		CommonPhoneLoginBean loginBean = (CommonPhoneLoginBean) actionBean;
		launchLogin(loginBean, wubaWebView, webPageLoadCallback);
	}
	
	public void launchLogin(final CommonPhoneLoginBean loginBean,
			final WubaWebView webView, final WubaWebView.WebPageLoadCallback callback) throws Exception {
		latestBean = loginBean; // the listener below is built once, on the first call
		if (mCallback == null) {
			mCallback = new SimpleLoginCallback() {

				@Override
				public void onLogin58Finished(boolean loginSuccess, String msg, @Nullable LoginSDKBean bean) {
					super.onLogin58Finished(loginSuccess, msg, bean);
					// Page codes are 0 on success, 2 when the result bean carries code 101, and 1
					// otherwise. The listener unregisters after 0 and 2 but stays registered after
					// 1, so a later result from the same screen still reaches the page.
					if (loginSuccess) {
						webView.loadDirect("javascript:" + latestBean.getCallback() + "(0)");
						LoginClient.unregister(this);
					} else if (bean != null && bean.getCode() == 101) {

						webView.loadDirect("javascript:" + latestBean.getCallback() + "(2)");
						LoginClient.unregister(this);
					}else{

						webView.loadDirect("javascript:" + latestBean.getCallback() + "(1)");
					}
				}
			};
		}
		LoginClient.register(mCallback);
		// The launched screen has registration and the switch to account login turned off.
		Request request = new Request.Builder().setOperate(21).setRegistEnable(false).setAccountLoginSwitchEnable(false).create();
		LoginClient.launch(webView.getContext(), request);
	}

	@Override
	public void onDestroy() {
		LoginClient.unregister(mCallback);
	}
}
