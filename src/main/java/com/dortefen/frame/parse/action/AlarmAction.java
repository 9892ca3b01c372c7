/*
 * Turns a web page's alarm action into local reminders on AlarmManager. dealActionInUIThread casts
 * the parsed bean to ArrayAlarmBean and passes it to handleAlarms, which sends each entry through
 * scheduleReminder. Each reminder becomes a broadcast intent with the REFRESH_ALARM action,
 * wrapped in a PendingIntent and set as an RTC_WAKEUP alarm. An entry is dropped if its n is
 * already flagged as pushed, if its time cannot be parsed, or if its time is already past.
 */
package com.dortefen.frame.parse.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.ArrayAlarmBean;
import com.dortefen.frame.parse.beans.RemindPushBean;
import com.dortefen.frame.parse.parses.AlarmActionParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class AlarmAction extends ActionDealer {

    private static final String TAG = "a";
    private Context mContext;

    public AlarmAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return AlarmActionParser.class;
    }

    /**
     * Entries are scheduled in list order, one call each. webView and callback are not used; the
     * page gets no reply.
     */
    public void handleAlarms(ArrayAlarmBean alarmBeans, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {

        for (RemindPushBean remindPushBean : alarmBeans.getAlarmList()) {
            scheduleReminder(remindPushBean);
        }
    }

    private void scheduleReminder(RemindPushBean remindPushBean) {

        // Each path that reaches the AlarmManager call sets this, either to tomorrow noon or to
        // the parsed time.
        long time = 0;
        Intent intent = new Intent("com.dortefen.intent.action.REFRESH_ALARM");

        // In this branch only type is put on the intent. n is not checked against the pushed flag
        // here, but it is still read below for the request code.
        if (TextUtils.isEmpty(remindPushBean.getContent())) {
            // Without content the alarm fires at noon of the next day
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            time = calendar.getTimeInMillis();
            intent.putExtra("type", remindPushBean.getType());
        } else {
            try {
                String id = remindPushBean.getN();
                if (!TextUtils.isEmpty(id)) {
                    KvCache.KvCacheEngine engine = RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file");
                    // If n is stored as true in this preferences file, the reminder is treated as
                    // already delivered. The flag is removed and nothing is scheduled, so the next
                    // call with the same n schedules again.
                    boolean isPushed = engine.getBooleanSync(id, false);
                    if (isPushed) {
                        LOGGER.d(TAG, "set alarm again");
                        engine.deleteSync(id);
                        return;
                    }
                    intent.putExtra("n", id);
                }
                // The time must match this pattern and is read in the device's default time zone.
                // A null or malformed time throws, the catch below returns, and the reminder is
                // dropped.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                time = formatter.parse(remindPushBean.getTime()).getTime();
                long now = System.currentTimeMillis();
                // A past time is skipped rather than fired at once. A time equal to now is still
                // scheduled.
                if (now > time) {
                    return;
                }
                if (!TextUtils.isEmpty(remindPushBean.getTitle())) {
                    intent.putExtra("title", remindPushBean.getTitle());
                }
                if (!TextUtils.isEmpty(remindPushBean.getAlert())) {
                    intent.putExtra("alert", remindPushBean.getAlert());
                }
                if (!TextUtils.isEmpty(remindPushBean.getSound())) {
                    intent.putExtra("sound", remindPushBean.getSound());
                }
                if (!TextUtils.isEmpty(remindPushBean.getContent())) {
                    intent.putExtra("content", remindPushBean.getContent());
                }
                intent.putExtra("type", remindPushBean.getType());
            } catch (Exception e) {
                return;
            }
        }
        Random random = new Random();
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // 以n作为请求码，cancelalarm才能按cancelId取消
        int requestCode;
        // For example, n "123" gives request code 123. A null or non-numeric n gives a random int,
        // so every such call adds a separate PendingIntent that cannot be looked up again.
        try {
            requestCode = Integer.parseInt(remindPushBean.getN());
        } catch (Exception e) {
            requestCode = random.nextInt();
        }
        // With the same request code and a matching intent, FLAG_UPDATE_CURRENT replaces the
        // extras of the existing PendingIntent. Setting an alarm with an equal PendingIntent then
        // replaces the earlier alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(mContext.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarm.set(AlarmManager.RTC_WAKEUP, time, operation);
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        handleAlarms((ArrayAlarmBean) actionBean, webView, callback);
    }
}
