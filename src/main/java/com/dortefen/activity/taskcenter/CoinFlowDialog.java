/*
 * A borderless, transparent dialog that shows a message, a task name and an optional toast line,
 * then closes itself two seconds after being shown. The constructor sets up the window and stores
 * the three texts. onCreate inflates the layout and fills the views from those stored texts.
 * show() then posts the timed dismissal on the message view, so the texts must be set before the
 * first show.
 */
package com.dortefen.activity.taskcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.commons.log.LogUtil;

public class CoinFlowDialog extends Dialog {

    private static final String TAG = LogUtil.makeLogTag(CoinFlowDialog.class);
    private Context mContext;
    private String mMsg;
    private TextView messageView;
    private String taskName;
    private String taskToast;
    private TextView taskNameView;
    private TextView toastView;

    public CoinFlowDialog(Context context, String taskName) {
        // Passes empty tips and toast, so the message view shows nothing and the toast line is
        // hidden.
        this(context, taskName, "", "");
    }

    public CoinFlowDialog(Context context, String taskName, String tips, String taskToast) {
        super(context, 0);
        this.mContext = context;
        init(taskName, tips, taskToast);
    }

    private void init(String taskName, String tips, String taskToast) {
        Window window = this.getWindow();
        // The feature has to be requested before any content is set, and setContentView only runs
        // later in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background together with the translucent pixel format below lets the
        // inflated layout draw without an opaque window frame behind it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(params);
        this.taskName = taskName;
        this.taskToast = taskToast;
        this.mMsg = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.share_coin_shop_flow_layout, null);
        this.messageView = (TextView) view.findViewById(R.id.share_coin_flow_msg);
        this.taskNameView = (TextView) view.findViewById(R.id.share_coin_flow_task_name);
        this.toastView = (TextView) view.findViewById(R.id.share_coin_flow_task_toast);
        this.messageView.setText(this.mMsg);
        this.taskNameView.setText(this.taskName + " ");
        if (TextUtils.isEmpty(this.taskToast)) {
            // A null or empty toast hides the line. Otherwise it is shown.
            this.toastView.setVisibility(View.GONE);
        } else {
            this.toastView.setText(this.taskToast);
            this.toastView.setVisibility(View.VISIBLE);
        }
        this.setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        // messageView is only assigned in onCreate, which Dialog.show runs the first time. If it
        // is still null here, the dialog is dismissed at once rather than left open with no timer.
        if (this.messageView == null) {
            this.dismiss();
        } else {
            // The runnable runs on the main thread 2000 ms after show. It dismisses only when the
            // context is an Activity that is not finishing, so with any other kind of context the
            // dialog stays open until closed elsewhere.
            this.messageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext instanceof Activity) {
                        if (!((Activity) mContext).isFinishing()) {
                            CoinFlowDialog.this.dismiss();
                        }
                    }
                }
            }, 2000L);
        }
    }
}
