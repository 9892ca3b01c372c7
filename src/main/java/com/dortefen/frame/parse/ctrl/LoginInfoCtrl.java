/*
 * Answers a web query for login state by calling the page's named JavaScript callback with a JSON
 * object holding the current login flag.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.LoginInfoBean;
import com.dortefen.frame.parse.parses.LoginInfoParser;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class LoginInfoCtrl extends ActionCtrl {

	private Context mContext;
	
	public LoginInfoCtrl(Context context) {
		mContext = context;
	}

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        handleLoginInfo((LoginInfoBean) actionBean, webview, loadHelper);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return LoginInfoParser.class;
    }

    public void handleLoginInfo(LoginInfoBean loginInfoBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        // Example: for a logged-in user and callback "cb", the loaded script is
        // javascript:cb({"state":true}); the callback name is inserted as given.
        String paramter = "{\"state\":" + LoginPreferenceUtils.isLogin() + "}";
        LOGGER.d("handleLoginInfoActionBean", "javascript:" + loginInfoBean.getCallback() + "(" + paramter + ")");
        webview.loadDirect("javascript:" + loginInfoBean.getCallback() + "(" + paramter + ")");
    }
}
