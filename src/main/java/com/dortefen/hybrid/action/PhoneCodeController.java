/*
 * Asks the login SDK to send an SMS login code to a number from the page and reports the outcome,
 * with a token, to the page's JavaScript callback. requestPhoneCode stores the action and web view
 * in fields, registers the login callback, then starts the request; the callback reads those
 * fields when the SDK answers. The callback unregisters itself after its first send result, and
 * onDestroy also unregisters it.
 */
package com.dortefen.hybrid.action;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonRequestPhoneCodeBean;
import com.dortefen.hybrid.parse.RequestPhoneCodeParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;

public class PhoneCodeController extends WebActionHandler {
	private CommonRequestPhoneCodeBean phoneCodeBean;
	private WubaWebView webView;

	public PhoneCodeController(HybridPageHost hybridHost) {
		super(hybridHost);
	}

	@Override
	public Class getActionParserClass(String action) {
		return RequestPhoneCodeParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		requestPhoneCode((CommonRequestPhoneCodeBean) action, webView, callback);
	}

	public void requestPhoneCode(CommonRequestPhoneCodeBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		Fragment fragment = fragment();
		FragmentActivity activity = fragment == null ? null : fragment.getActivity();
		if(activity == null){
			return;
		}

		// Already logged-in users only see a toast; the page receives no callback.
		if(LoginClient.isLogin(activity)){
			Toast.makeText(activity, "您已经登录过了", Toast.LENGTH_SHORT).show();
			return;
		}
		phoneCodeBean = action;
		this.webView = webView;
		LoginClient.register(mLoginCallback);
		// A false return means the request did not start, so the page gets state 1 with an empty
		// token and the listener is removed at once.
		boolean success = LoginClient.requestPhoneCodeForLogin(activity, action.tel);
		if (!success){
			webView.loadDirect("javascript:" + action.callback + "({state:1,token:''})");
			LoginClient.unregister(mLoginCallback);
		}
	}

	@Override
	public void onDestroy() {
		LoginClient.unregister(mLoginCallback);
	}

	/**
	 * Example: a successful send with token "abc" loads callback({state:0,token:'abc'}); a failed
	 * one sends state 1.
	 */
	private LoginCallback mLoginCallback = new SimpleLoginCallback() {
		@Override
		public void onSMSCodeSendFinished(boolean success, String msg, int errcode, String token) {
			super.onSMSCodeSendFinished(success, msg, errcode, token);
			// With no stored bean or a recycled web view, the page call is skipped but the
			// listener is still removed.
			if (phoneCodeBean != null && webView != null && !webView.isRecycled()) {
				int state = success ? 0 : 1;
				String jsonStr = "{state:"+state+",token:'"+token+"'}";
				webView.loadDirect("javascript:" + phoneCodeBean.callback + "("+jsonStr+")");
				LoginClient.unregister(this);
			}
			else {
				LoginClient.unregister(this);
			}
		}
	};
}
