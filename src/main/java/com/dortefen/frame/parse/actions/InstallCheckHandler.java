/*
 * Answers a page that asks whether an app is installed. The action's scheme field is used as a
 * package name and looked up through PackageManager. The page callback is then called with 1 when
 * the package is found and 0 otherwise.
 */
package com.dortefen.frame.parse.actions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.InstallBean;
import com.dortefen.home.install.InstallCheckParser;

public class InstallCheckHandler extends ActionDealer {
	
	private Context mContext;
	
	public InstallCheckHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		

		handleInstallCheck((InstallBean)action, webView, loadCallback);

	}

	@Override
	public Class getActionParserClass(String action) {

		return InstallCheckParser.class;
	}

	public void handleInstallCheck(InstallBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		


		PackageInfo info = null;
		// Without a context the answer is always 0.
		if (mContext != null) {
			info = findPackageInfo(mContext, action.scheme);
		}

		int result = info == null ? 0 : 1;
		// Without a callback the lookup still runs, but nothing is reported.
		if (action.callback != null) {
			webView.loadDirect("javascript:" + action.callback + "(" + result + ")");
		}

	}
	
	/**
	 * Returns null for a null or empty name, or whenever the lookup throws, for example when the
	 * package is not installed. The flag value is passed as is; the caller only tests the result
	 * for null.
	 */
	public PackageInfo findPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        if (packageName != null && !"".equals(packageName)) {
            try {
                PackageManager manager = context.getPackageManager();
                info = manager.getPackageInfo(packageName, 16384);
            } catch (Exception e) {
                LOGGER.e("InstallCtrl",e.toString());
    			e.printStackTrace();
            }
        }
        return info;
    }

}
