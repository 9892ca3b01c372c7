/*
 * Keeps consent in a private preferences file as one boolean and asks for it with a dialog whose
 * linked message LoginProtocolController builds from the bundle and tips type. showIfNeeded reads
 * that flag and passes no listener to show, so nothing runs after agreeing there. Only the agree
 * button writes the flag and then calls the listener. The disagree button just closes the dialog
 * and stores nothing, so the next showIfNeeded asks again.
 */
package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Asks once for consent to the agreements: showIfNeeded shows the dialog until the user agrees;
 * show always asks and runs the listener when the user agrees.
 */
public class ProtocolDialogHelper {
    /**
     * Holds no state of its own: consent lives only in the preferences file, so every caller sees
     * the same answer.
     */
    private static final ProtocolDialogHelper INSTANCE = new ProtocolDialogHelper();
    private static final String PREFS = "loginsdk_protocol";
    private static final String KEY_AGREED = "agreed";

    public interface ProtocolListener {
        void onProtocolFinished();
    }

    public static ProtocolDialogHelper getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAgreed(Context context) {
        return context != null && prefs(context).getBoolean(KEY_AGREED, false);
    }

    public void showIfNeeded(Activity activity, Bundle bundle, int tipsType) {
        if (activity != null && !isAgreed(activity)) {
            show(activity, bundle, tipsType, null);
        }
    }

    public void show(final Activity activity, Bundle bundle, int tipsType, final ProtocolListener listener) {
        // A finishing activity has no window to host the dialog, so nothing is shown and the
        // listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView message = new TextView(activity);
        message.setPadding(48, 32, 48, 0);
        message.setText(LoginProtocolController.buildText(message, bundle, tipsType));
        message.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle("服务协议及隐私保护")
                .setView(message)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs(activity).edit().putBoolean(KEY_AGREED, true).apply();
                        if (listener != null) {
                            listener.onProtocolFinished();
                        }
                    }
                })
                .setNegativeButton("不同意", null)
                .show();
    }
}
