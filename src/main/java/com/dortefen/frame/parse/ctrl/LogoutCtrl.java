/*
 * Handles a web logout action by showing a confirmation dialog. Confirming logs the user out,
 * dismisses the dialog, calls the page's callback with the bean's URL and shows a toast;
 * cancelling only dismisses. Both buttons report the click to WmdaAgent first.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.LogoutBean;
import com.dortefen.frame.parse.parses.LogoutParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public class LogoutCtrl extends ActionCtrl {
	
	private Context mContext;
	
	public LogoutCtrl(Context context) {
		mContext = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		handleLogout((LogoutBean) actionBean, webview, loadHelper);
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return LogoutParser.class;
	}

	public void handleLogout(final LogoutBean bean, final WubaWebView webview, final WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        // The dialog is built on the context passed in, which must be able to show a dialog.
        WubaDialog.Builder dialog = new WubaDialog.Builder(mContext);        
        dialog.setTitle("提示").setMessageRes(2131821035).setPositiveButtonRes(2131821104, new DialogInterface.OnClickListener() {
        
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		WmdaAgent.onDialogClick(dialog, which);
        		// The user id is read before logout, so the log shows the account being signed
        		// out.
        		String uid = LoginPreferenceUtils.getUserId();
        		LOGGER.d("00000000","注销uid="+uid);
				TextUtils.isEmpty(uid);
        		LoginPreferenceUtils.logout();
        		dialog.dismiss();
        		String callback = bean.getCallback();
        		String url=bean.getUrl();
        		LOGGER.e("wangwu", "bean.getCallback()="+callback +"-----bean.getUrl()="+url);
        		
        		// Example: callback "done" and URL "x" give javascript:done('x'); the URL is
        		// wrapped in single quotes, not escaped.
        		webview.loadDirect("javascript:" + callback+ "('"+url+"')");//添加注销成功的回调
        		Toast.makeText(mContext, mContext.getString(2131821036), Toast.LENGTH_SHORT).show();
        	}
        }).setNegativeButtonRes(2131821103, new DialogInterface.OnClickListener() {
        
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		WmdaAgent.onDialogClick(dialog, which);
        		dialog.dismiss();
        	}
        });
 
        Dialog d = dialog.create();
        // Touching outside does not close the dialog, so it ends through one of the buttons.
        d.setCanceledOnTouchOutside(false);
        d.show();
	}
}
