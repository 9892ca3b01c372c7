/*
 * Has no layout of its own: onCreate shows an AlertDialog over this activity. Each way out of it,
 * the phone login button, the cancel button or cancelling with back, finishes the activity so
 * nothing is left open behind.
 */
package com.dortefen.town.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dortefen.loginsdk.external.LoginClient;

/**
 * Shown (route /star/bind_failed_dialog) when a social login could not be bound to an account:
 * explains it and offers the phone-number login.
 */
public class BindFailedLoginDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("绑定失败")
                .setMessage("该账号已绑定其他用户，请使用手机号登录")
                .setPositiveButton("手机号登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the login SDK's screen with 21 as its argument while this
                        // activity is still alive, then finishes it.
                        LoginClient.launch(BindFailedLoginDialog.this, 21);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
