/*
 * Handles a web login action. It registers a receiver for request code 10 and starts login with
 * that code. When the result arrives and the fragment's activity is still running, a success
 * optionally reloads the page, opens the next page described by the bean and finishes the
 * activity. After any result the receiver unregisters itself. destroy unregisters it and drops the
 * fragment.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.LoginBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.LoginParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class LoginCtrl extends ActionCtrl {

	private LoginPreferenceUtils.Receiver loginReceiver;
	/**
	 * The receiver filters on this code; it matches the literal 10 passed to login.
	 */
	private int[] requestCodes = new int[] {10};
	private MessageBaseFragment fragment;
	
	public LoginCtrl(MessageBaseFragment devBuildFragment) {
		fragment = devBuildFragment;
	}
	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		handleLogin((LoginBean) actionBean, webview, loadHelper);
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return LoginParser.class;
	}

	public void handleLogin(final LoginBean loginBean, final WubaWebView webview, final WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		// The receiver captures the bean and web view of the call that created it; each result
		// clears the field, so the next action after a result builds a fresh receiver.
		if(loginReceiver == null){
			loginReceiver = new LoginPreferenceUtils.Receiver(requestCodes) {
				@Override
				public void onLoginFinishReceived(int requestCode, boolean isSuccess, Intent data) {
					super.onLoginFinishReceived(requestCode, isSuccess, data);
					try {
						if (LoginCtrl.this.fragment == null) {
							return;
						}
						// Returns early for a gone or finishing activity; the finally block still
						// unregisters.
						if (LoginCtrl.this.fragment.getActivity() == null || LoginCtrl.this.fragment.getActivity().isFinishing()) {
							return;
						}
						// A failed login stops before any reload, jump or finish.
						if( !isSuccess ){
							//登陆失败
							LoginPreferenceUtils.unregisterReceiver(loginReceiver);
							loginReceiver = null;
							return ;
						}

						if ( loginBean != null) {
							if( loginBean.isReload()){
								webview.reloadPage();
							}
							//登陆成功以后跳转到下一个链接
							if (isSuccess&&!TextUtils.isEmpty(loginBean.getUrl())&&!TextUtils.isEmpty(loginBean.getPageType())) {
								PageJumpBean bean = new PageJumpBean();
								bean.setPageType(loginBean.getPageType());
								bean.setTitle(loginBean.getTitle());
								bean.setUrl(loginBean.getUrl());
								ActivityUtils.jumpNewPage(LoginCtrl.this.fragment.getActivity(), bean);
							}
							// Runs after the jump, so the new page is started from the activity
							// while it is still running.
							if (loginBean.isFinish()) {
								LoginCtrl.this.fragment.getActivity().finish();
							}
						}
					} finally {
						// Every path through the callback ends here, so the receiver handles
						// exactly one login result.
						LoginPreferenceUtils.unregisterReceiver(loginReceiver);
						loginReceiver = null;
					}
				}

				// Empty override: request hits are ignored.
				@Override
				public void onRequestHit(int requestCode, Intent data) {
				}
			};
		}
		LoginPreferenceUtils.registerReceiver(loginReceiver);
		LoginPreferenceUtils.login(10);
	}

	public void destroy(){
		if(loginReceiver != null){
			LoginPreferenceUtils.unregisterReceiver(loginReceiver);
		}
		fragment = null;
	}
}
