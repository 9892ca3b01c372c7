/*
 * Shows short toasts on LoginConfig's app context, posting the display through
 * TaskExecutor.runOnUiThread; a missing context or a null or empty message shows nothing.
 */
package com.dortefen.loginsdk.utils;

import android.widget.Toast;

import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.task.TaskExecutor;

public class ToastUtils2 {
    public static void showToast(final String msg) {
        if (LoginConfig.appContext == null || msg == null || msg.length() == 0) {
            return;
        }
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginConfig.appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The resource string goes through the text overload, so its empty-text check applies too.
     */
    public static void showToast(int resId) {
        if (LoginConfig.appContext != null) {
            showToast(LoginConfig.appContext.getString(resId));
        }
    }
}
