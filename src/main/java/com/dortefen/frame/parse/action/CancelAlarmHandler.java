/*
 * Cancels a pending refresh alarm whose request code is the cancel id sent by the web page. Any
 * failure is logged, and nothing is reported back to the page.
 */
package com.dortefen.frame.parse.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.CancelAlarmBean;
import com.dortefen.frame.parse.parses.CancelAlarmParser;

public class CancelAlarmHandler extends ActionDealer<CancelAlarmBean> {
	private Context mContext;
	private static final String TAG = "e";

	@Override
	public void dealActionInUIThread(CancelAlarmBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		handle(actionBean, wubaWebView, callback);
	}

	public CancelAlarmHandler(Context context){
		this.mContext = context;
	}

	@Override
	public Class getActionParserClass(String operation) {
		return CancelAlarmParser.class;
	}
	
	public void handle(CancelAlarmBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		LOGGER.d(TAG,"cancel alarm "+actionBean.getCancelId());
		// A cancel id that is not an integer makes Integer.valueOf throw NumberFormatException;
		// the catch below logs it and handle returns normally.
		try{
			// AlarmManager.cancel finds the alarm by matching the PendingIntent, so the action
			// string and the request code here must be the same as the ones used when the alarm
			// was set, or nothing is cancelled.
			AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.dortefen.intent.action.REFRESH_ALARM");
			alarmManager.cancel(PendingIntent.getBroadcast(mContext.getApplicationContext(), Integer.valueOf(actionBean.getCancelId()),
					intent, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch (Exception e) {
			LOGGER.e(TAG, "cancel alarm", e);
		}
	}

}
