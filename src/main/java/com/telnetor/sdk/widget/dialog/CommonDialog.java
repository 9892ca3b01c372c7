/*
 * Builds a message dialog with an optional icon and up to two buttons. The Builder inflates the
 * layout first and its setters change the views directly; setting a button's text is also what
 * marks it to be shown. create() hides buttons that were never set and returns a
 * CommonDialog-style dialog that the back key can cancel but a touch outside cannot.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.base.util.DensityUtils;

public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private Context mContext;
        private View mContentView;
        private View mView;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private ImageView mIcon;
        private TextView mMessage;
        private Button mCancel;
        private Button mEnter;
        private boolean mShowCancel;
        private boolean mShowEnter;

        public Builder(Context context) {
            this.mContext = context;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.w58_dialog_common, null);
            mIcon = mContentView.findViewById(R.id.icon);
            mMessage = mContentView.findViewById(R.id.tv_message);
            mCancel = mContentView.findViewById(R.id.btn_cancel);
            mEnter = mContentView.findViewById(R.id.btn_enter);
            mView = mContentView.findViewById(R.id.view_command);
        }

        /**
         * Showing the icon also sets the message margins to 8dp above and 18dp below via
         * DensityUtils.dp2px; the cast needs the message to sit in a LinearLayout.
         */
        public Builder setIcon(int resId) {
            mIcon.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMessage.getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.dp2px(mContext.getApplicationContext(), 8.0F),0,
                    DensityUtils.dp2px(mContext.getApplicationContext(), 18.0F));
            mMessage.setLayoutParams(layoutParams);
            mIcon.setImageResource(resId);
            return this;
        }

        /**
         * The int is a string resource id for TextView.setText, not a number to display.
         */
        public Builder setMessage(int message){
            mMessage.setText(message);
            return this;
        }

        public Builder setMessage(String message){
            mMessage.setText(message);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessage.setGravity(gravity);
            return this;
        }

        public Builder setCancelButton(int resId) {
            mShowCancel = true;
            mCancel.setText(resId);
            return this;
        }

        public Builder setCancelButton(String text) {
            mShowCancel = true;
            mCancel.setText(text);
            return this;
        }

        public Builder setEnterButton(int resId) {
            mShowEnter = true;
            mEnter.setText(resId);
            return this;
        }

        public Builder setEnterButton(String text) {
            mShowEnter = true;
            mEnter.setText(text);
            return this;
        }

        /**
         * One listener serves both buttons, so it must tell them apart by view id, such as
         * R.id.btn_cancel or R.id.btn_enter.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            mCancel.setOnClickListener(listener);
            mEnter.setOnClickListener(listener);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.mOnCancelListener = listener;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(mContext, R.style.CommonDialog);
            dialog.setOnCancelListener(mOnCancelListener);
            // Touching outside never cancels, while setCancelable(true) lets the back key cancel
            // and call mOnCancelListener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(mContentView);
            dialog.setCancelable(true);
            // view_command is hidden if either button is missing, so it shows only when both were
            // set; with neither set the dialog has no buttons.
            if (!mShowCancel) {
                mCancel.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }
            if (!mShowEnter) {
                mEnter.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }
            return dialog;
        }

    }

}
