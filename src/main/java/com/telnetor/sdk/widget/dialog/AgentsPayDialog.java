/*
 * Builds a dialog showing an agent's name, contact, landline and mobile number, a message and one
 * cancel button. The Builder inflates the layout once in its constructor, so every setter writes
 * straight into the views, and create() puts that view into a new dialog with the CommonDialog
 * style, the chosen cancelable flag and the cancel listener.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class AgentsPayDialog extends BaseDialog {
    public AgentsPayDialog(Context context) {
        super(context);
    }

    public AgentsPayDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AgentsPayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private Context mContext;
        private View mContentView;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private TextView mMessage;
        private Button mCancel;
        private TextView mAgentsName;
        private TextView mContacts;
        private TextView mLandlines;
        private TextView mCellPhone;
        private boolean mCancelable;

        public Builder(Context context) {
            this.mContext = context;
            // Cancelable stays true unless setCancelable changes it.
            this.mCancelable = true;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.w58_dialog_agents_pay, null);
            mMessage = mContentView.findViewById(2131297774);
            mAgentsName = mContentView.findViewById(R.id.agents_name);
            mContacts = mContentView.findViewById(R.id.contacts_name);
            mLandlines = mContentView.findViewById(R.id.landlines_name);
            mCellPhone = mContentView.findViewById(R.id.cell_phone);
            mCancel = mContentView.findViewById(2131296417);
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage.setText(message);
            return this;
        }

        public Builder setAgentsName(String agentsName) {
            // Null or empty clears the text, since a TextView shows null as empty; the other
            // contact setters behave the same.
            mAgentsName.setText(TextUtils.isEmpty(agentsName) ? null : agentsName);
            return this;
        }

        public Builder setContacts(String contacts) {
            mContacts.setText(TextUtils.isEmpty(contacts) ? null : contacts);
            return this;
        }

        public Builder setLandlines(String phone) {
            mLandlines.setText(TextUtils.isEmpty(phone) ? null : phone);
            return this;
        }

        public Builder setCellPhone(String phone) {
            mCellPhone.setText(TextUtils.isEmpty(phone) ? null : phone);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            // The listener goes only on the cancel button; this builder never dismisses the dialog
            // on click, so the listener has to.
            mCancel.setOnClickListener(listener);
            return this;
        }

        /**
         * Setters called after create() still change this dialog, as it shows the same inflated
         * views.
         */
        public AgentsPayDialog create() {
            AgentsPayDialog dialog = new AgentsPayDialog(mContext, R.style.CommonDialog);
            dialog.setContentView(mContentView);
            dialog.setCancelable(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }
    }

}
