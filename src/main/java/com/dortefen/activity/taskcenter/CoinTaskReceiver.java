/*
 * Listens for the "share_coin_shop_ation" broadcast while registered on an Activity. Each
 * broadcast writes an action log keyed by task id, then shows a CoinFlowDialog over that Activity
 * when the message, task name and toast extras are all present. register must run before
 * broadcasts can arrive, and it holds the Activity only weakly. unregister removes the receiver
 * and closes the dialog. The single flowDialog field is shared by onReceive and unregister.
 */
package com.dortefen.activity.taskcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;

import java.lang.ref.WeakReference;

public class CoinTaskReceiver extends BroadcastReceiver {

    private String TAG = CoinTaskReceiver.class.getSimpleName();
    private WeakReference<Activity> mActivity;
    private CoinFlowDialog flowDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.d(TAG, "收到广播Action=" + intent.getAction());
        LOGGER.d(TAG, "收到广播，显示浮层");
        String taskid = intent.getStringExtra("taskid");
        String msg = intent.getStringExtra("msg");
        String taskName = intent.getStringExtra("task_name");
        String taskToast = intent.getStringExtra("task_toast");
        LOGGER.d(TAG, "taskname = " + taskName);
        LOGGER.d(TAG, "taskmsg = " + msg);
        LOGGER.d(TAG, "tasktoast = " + taskToast);

        // Ids "53" and "52" get their own log tags. Every other id, including a missing extra, is
        // logged as "invitefriend".
        if ("53".equals(taskid)) {
            ActionLogUtils.writeActionLogNC(context, "sharenews", "plusgoldshow");
        } else if ("52".equals(taskid)) {
            ActionLogUtils.writeActionLogNC(context, "sharehuangdaojiri", "plusgoldshow");
        } else {
            ActionLogUtils.writeActionLogNC(context, "invitefriend", "plusgoldshow");
        }
        // If any of the three extras is null or empty, only the logging above happens.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(taskName) && !TextUtils.isEmpty(taskToast)) {
            // 宿主Activity未结束时显示浮层
            if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                // A dialog built for a different Activity is closed and dropped, so the next one
                // attaches to the current Activity. Any exception thrown while dismissing is
                // swallowed.
                if (flowDialog != null && flowDialog.getContext() != mActivity.get()) {
                    try {
                        if (flowDialog.isShowing())
                            flowDialog.dismiss();
                    } catch (Exception e) {
                    }
                    flowDialog = null;
                }
                // A dialog still showing is reused and keeps the texts it was created with.
                // Otherwise a new one is built from the extras of this broadcast.
                if (flowDialog == null || !flowDialog.isShowing()) {// 复用已有弹窗，避免重复创建
                    flowDialog = new CoinFlowDialog(mActivity.get(), taskName, msg, taskToast);
                }
                // A dialog that is still showing is not shown again, so a second broadcast within
                // its two seconds does not stack another one.
                if (!flowDialog.isShowing()) {
                    flowDialog.show();
                }
            }
        }
    }

    public void register(Activity activity) {
        // The weak reference keeps the receiver from holding the Activity alive. After the
        // Activity is collected, onReceive shows nothing.
        mActivity = new WeakReference<>(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("share_coin_shop_ation");
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister(Activity activity) {
        // Android throws IllegalArgumentException if this receiver was not registered on this
        // Activity.
        activity.unregisterReceiver(this);
        if (flowDialog != null) {
            try {
                if (flowDialog.isShowing())
                    flowDialog.dismiss();
            } catch (Exception e) {
            }
            flowDialog = null;
        }
    }
}
