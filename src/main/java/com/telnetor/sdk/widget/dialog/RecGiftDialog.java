/*
 * Builds a dialog showing a recharge amount, a gift amount, their labels, a message, a VIP tip and
 * two buttons. The Builder inflates the layout once, so each setter writes straight into the
 * views; create() wraps that view in a CommonDialog-style dialog that the back key can cancel but
 * an outside touch cannot.
 */
package com.telnetor.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class RecGiftDialog extends Dialog {

    public RecGiftDialog(Context context) {
        super(context);
    }

    public RecGiftDialog(Context context, int theme) {
        super(context, theme);
    }

    public RecGiftDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private Context mContext;
        private View mContentView;
        private OnCancelListener mOnCancelListener;
        private TextView mMessage;
        private TextView mCountMsg;
        private TextView mGiftCount;
        private TextView mVipTip;
        private TextView mRecMoney;
        private TextView mGiftMoney;
        private Button mCancel;
        private Button mEnter;

        public Builder(Context context) {
            this.mContext = context;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.w58_dialog_rec_gift, null);
            mMessage = mContentView.findViewById(R.id.tip_msg);
            mCountMsg = mContentView.findViewById(R.id.tv_count_msg);
            mGiftCount = mContentView.findViewById(R.id.tv_count);
            mVipTip = mContentView.findViewById(R.id.vp_tips);
            mRecMoney = mContentView.findViewById(R.id.tv_cur_money);
            mGiftMoney = mContentView.findViewById(R.id.tv_gift_money);
            mCancel = mContentView.findViewById(2131296432);
            mEnter = mContentView.findViewById(2131296433);
        }

        /**
         * Writes to tv_count; null or empty keeps the layout's text. setRecMoneyTag likewise
         * writes to tv_count_msg, and setMessage(String) and setVipTips use the same empty check.
         */
        public Builder setGiftMoneyTag(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                mGiftCount.setText(tag);
            }
            return this;
        }

        public Builder setRecMoneyTag(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                mCountMsg.setText(tag);
            }
            return this;
        }

        /**
         * Unlike the tag setters, the amounts are set without a check, so null shows an empty
         * field.
         */
        public Builder setRecMoney(String tag) {
            mRecMoney.setText(tag);
            return this;
        }

        public Builder setGiftMoney(String tag) {
            mGiftMoney.setText(tag);
            return this;
        }

        /**
         * The int is a string resource id, not a number to show.
         */
        public Builder setMessage(int message){
            mMessage.setText(message);
            return this;
        }

        public Builder setMessage(String message){
            if (!TextUtils.isEmpty(message)) {
                mMessage.setText(message);
            }
            return this;
        }

        public Builder setVipTips(String tips){
            if (!TextUtils.isEmpty(tips)) {
                mVipTip.setText(tips);
            }
            return this;
        }

        public Builder setCancelButton(int resId) {
            mCancel.setText(resId);
            return this;
        }

        public Builder setCancelButton(String text) {
            mCancel.setText(text);
            return this;
        }

        public Builder setEnterButton(int resId) {
            mEnter.setText(resId);
            return this;
        }

        public Builder setEnterButton(String text) {
            mEnter.setText(text);
            return this;
        }

        /**
         * Both buttons share one listener, which tells them apart by view id; the builder does not
         * dismiss the dialog itself.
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

        public RecGiftDialog create() {
            RecGiftDialog dialog = new RecGiftDialog(mContext, R.style.CommonDialog);
            dialog.setOnCancelListener(mOnCancelListener);
            // Touching outside never cancels; with setCancelable(true) the back key cancels and
            // calls mOnCancelListener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(mContentView);
            dialog.setCancelable(true);
            return dialog;
        }

    }

}
