/*
 * Handles a web page action that cancels a scheduled reminder. The action is parsed into a
 * CancelAlarmBean, and its cancel id becomes the request code of a PendingIntent for the
 * REFRESH_ALARM broadcast, which AlarmManager then cancels. This matches how RemindPushCtrl
 * schedules alarms, with the same action and the same kind of request code.
 */
package com.dortefen.hybrid.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.CancelAlarmBean;
import com.dortefen.frame.parse.parses.CancelAlarmParser;

public class CancelAlarmCtrl extends WebActionHandler {

    private static final String TAG = "h";

    public CancelAlarmCtrl(HybridPageHost mContext) {
        super(mContext);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CancelAlarmParser.class;
    }

    @Override
    public void dealActionInUIThread(final ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        cancelAlarm((CancelAlarmBean) actionBean, webView, mUILoader);
    }

    public void cancelAlarm(CancelAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        LOGGER.d(TAG, "cancel alarm " + bean.getCancelId());
        Context context = webView.getContext();
        AlarmManager am;
        PendingIntent pi;
        try {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent it = new Intent("com.dortefen.intent.action.REFRESH_ALARM");
            // The PendingIntent must match the one made when scheduling: same application context,
            // intent action and request code. Otherwise cancel finds nothing. Integer.valueOf
            // throws NumberFormatException on an empty, null or non-numeric id.
            pi = PendingIntent.getBroadcast(context.getApplicationContext(), Integer.valueOf(bean.getCancelId()), it, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
        } catch (Exception e) {
            LOGGER.e(TAG, "cancel alarm", e);
        }
    }

}
