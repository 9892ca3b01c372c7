/*
 * Schedules a local reminder for a web page. It builds a REFRESH_ALARM broadcast intent from a
 * RemindPushBean and registers it with AlarmManager as a wake-up alarm at wall-clock time. The
 * bean's time picks the trigger moment. Its n picks the request code that CancelAlarmCtrl can
 * later use to cancel the alarm, and the other fields ride along as extras. Any parse failure ends
 * the call without scheduling.
 */
package com.dortefen.hybrid.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.RemindPushBean;
import com.dortefen.frame.parse.parses.RemindPushParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class RemindPushCtrl extends WebActionHandler {

    private static final String TAG = "f";

    public RemindPushCtrl(HybridPageHost mContext) {
        super(mContext);
    }

    @Override
    public Class getActionParserClass(String action) {
        return RemindPushParser.class;
    }

    @Override
    public void dealActionInUIThread(final ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        setAlarm((RemindPushBean) actionBean, webView, mUILoader);
    }

    public void setAlarm(RemindPushBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        Intent it = new Intent("com.dortefen.intent.action.REFRESH_ALARM");

        long triggerAtTime;
        int requestCode;

        try {
            if (TextUtils.isEmpty(bean.getTime())) {//没有配置time的情况处理，定义消息为次日的12点触发
                Calendar vCalendar = Calendar.getInstance();
                // Counted from now, and milliseconds are not reset: a call at 23:30:10.250 fires
                // at 12:00:00.250 the next day.
                vCalendar.add(Calendar.DATE, 1);
                vCalendar.set(Calendar.HOUR_OF_DAY, 12);
                vCalendar.set(Calendar.MINUTE, 0);
                vCalendar.set(Calendar.SECOND, 0);
                triggerAtTime = vCalendar.getTimeInMillis();
            } else {
                // Parsed in the device's default time zone. Any other format throws
                // ParseException, which is caught below, so nothing is scheduled.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date time = sdf.parse(bean.getTime());
                triggerAtTime = time.getTime();
                if (System.currentTimeMillis() > triggerAtTime) {//小于当前时间
                    // A past time schedules nothing, and the page gets no notice.
                    return;
                }
            }

            String n = bean.getN();
            if (!TextUtils.isEmpty(n)) {
                it.putExtra("n", n);
                // n is both an extra and the request code. A repeated n matches the earlier
                // PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces, so the earlier alarm
                // is overwritten. A non-numeric n throws and nothing is scheduled.
                requestCode = Integer.valueOf(n);
            } else {
                // Without n, a random code from 0 to 65534 is used, so the page has no id to
                // cancel it with.
                requestCode = new Random().nextInt(65535);
            }

            if (!TextUtils.isEmpty(bean.getTitle())) {
                it.putExtra("title", bean.getTitle());
            }
            if (!TextUtils.isEmpty(bean.getAlert())) {
                it.putExtra("alert", bean.getAlert());
            }
            if (!TextUtils.isEmpty(bean.getSound())) {
                it.putExtra("sound", bean.getSound());
            }
            if (!TextUtils.isEmpty(bean.getContent())) {
                it.putExtra("content", bean.getContent());
            }
            // The interval and the first trigger time are added only when the interval is above
            // zero.
            if (bean.getInterval() > 0) {
                it.putExtra("interval", bean.getInterval());
                it.putExtra("time", triggerAtTime);
            }
            it.putExtra("type", bean.getType());
        } catch (Exception e) {
            // Any exception aborts quietly, before the alarm is logged or scheduled.
            return;
        }

        LOGGER.d(TAG, "set alarm " + requestCode);

        Context context = webView.getContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, it, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 19 on, plain set may be deferred and batched, so setExact keeps the time.
        // Before that, set is already exact.
        if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);//精准闹钟，API19提供
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        }
    }

}
