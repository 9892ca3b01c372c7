/*
 * Builds a loading dialog with an optional message; the Builder inflates the layout once and
 * create() wraps it in a CommonDialog-style dialog that cannot be cancelled.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private Context mContext;
        private View mContentView;
        private TextView mMessage;

        public Builder(Context context) {
            this.mContext = context;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.w58_dialog_loading, null);
            mMessage = mContentView.findViewById(2131296934);

        }

        public Builder setMessage(String message){
            mMessage.setText(message);
            // Null or empty hides the text view; if setMessage is never called, the layout's own
            // visibility stays.
            mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext, R.style.CommonDialog);
            dialog.setContentView(mContentView);
            // The back key cannot close it, so whoever shows it must dismiss it.
            dialog.setCancelable(false);
            return dialog;
        }

    }

}
