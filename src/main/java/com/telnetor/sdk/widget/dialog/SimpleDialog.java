/*
 * Builds a message dialog with an optional icon and up to two buttons. The Builder inflates
 * dialog_simple once and its setters write straight into those views. A button is shown only if
 * its text setter ran before create(). create() hides the cancel button, the enter button and the
 * view with id v according to the flags those setters raise. Then it wraps the view in a
 * SimpleDialog styled with Reclimit_Dialog.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telnetor.sdk.R;

public class SimpleDialog extends BaseDialog {
    public SimpleDialog(@NonNull Context context) {
        super(context);
    }

    public SimpleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SimpleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private DialogInterface.OnCancelListener mOnCancelListener;
        private Context mContext;
        private View mContentView;

        /**
         * Views looked up once from the inflated layout; every setter changes these directly, so
         * no state is copied at create() time.
         */
        private ImageView mIcon;
        private TextView mMessage;
        private Button mCancel;
        private Button mEnter;

        private View mView;

        /**
         * Both flags start false, so a button whose text setter is never called is hidden by
         * create().
         */
        private boolean mShowCancel;
        private boolean mShowEnter;

        public Builder(Context context) {
            mContext = context;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_simple, null);

            mIcon = mContentView.findViewById(R.id.context_icon);
            mMessage = mContentView.findViewById(R.id.context_message);
            mCancel = mContentView.findViewById(R.id.button_cancel);
            mEnter = mContentView.findViewById(R.id.button_enter);

            mView = mContentView.findViewById(R.id.v);
        }

        public SimpleDialog create() {
            SimpleDialog createDialog = new SimpleDialog(mContext,
                    R.style.Reclimit_Dialog);
            createDialog.setOnCancelListener(mOnCancelListener);
            // A touch outside the dialog does not cancel it, but setCancelable(true) below still
            // lets the back key cancel it.
            createDialog.setCanceledOnTouchOutside(false);
            createDialog.setContentView(mContentView);
            createDialog.setCancelable(true);

            // The view with id v is hidden when either button is missing. Example: only
            // setEnterButton was called, so mShowCancel is false; the cancel button and v are
            // hidden, and the enter button stays.
            if (!mShowCancel) {
                mCancel.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }
            if (!mShowEnter) {
                mEnter.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }
            return createDialog;
        }

        /**
         * Takes a string resource id, resolved by TextView.setText.
         */
        public Builder setCancelButton(@StringRes int textId) {
            mShowCancel = true;
            mCancel.setText(textId);
            return this;
        }

        public Builder setCancelButton(String cancelButton) {
            mShowCancel = true;
            mCancel.setText(cancelButton);
            return this;
        }

        public Builder setEnterButton(@StringRes int textId) {
            mShowEnter = true;
            mEnter.setText(textId);
            return this;
        }

        public Builder setEnterButton(String enterButton) {
            mShowEnter = true;
            mEnter.setText(enterButton);
            return this;
        }

        /**
         * Expects a drawable resource id.
         */
        public Builder setIcon(int icon) {
            mIcon.setImageResource(icon);
            return this;
        }

        public Builder setMessage(@StringRes int textId) {
            mMessage.setText(textId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage.setText(message);
            return this;
        }

        /**
         * Takes android.view.Gravity flags for the message text.
         */
        public Builder setMessageGravity(int gravity) {
            mMessage.setGravity(gravity);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * One listener serves both buttons; it can tell them apart by checking v.getId() against
         * button_cancel and button_enter.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            mCancel.setOnClickListener(listener);
            mEnter.setOnClickListener(listener);
            return this;
        }
    }
}
