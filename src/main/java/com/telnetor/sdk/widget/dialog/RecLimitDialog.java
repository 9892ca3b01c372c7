/*
 * Shows a dialog with one message and one button. The Builder inflates the dialog_reclimit layout
 * once, in its constructor. Its setters write text and the click listener straight into the
 * inflated views, or store the cancel listener. create() places that same view in a new
 * RecLimitDialog styled with Reclimit_Dialog.
 */
package com.telnetor.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnetor.sdk.R;

public class RecLimitDialog extends Dialog {

    public RecLimitDialog(@NonNull Context context) {
        super(context);
    }

    public RecLimitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RecLimitDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private DialogInterface.OnCancelListener mOnCancelListener;
        private Context mContext;
        private View mContentView;

        private TextView mMessage;
        private Button mEnter;

        public Builder(Context context) {
            mContext = context;
            // Inflated without a parent; the dialog becomes its parent when create() calls
            // setContentView.
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_reclimit, null);

            mMessage = mContentView.findViewById(R.id.reclimit_message);
            mEnter = mContentView.findViewById(R.id.button);
        }

        public RecLimitDialog create() {
            RecLimitDialog createDialog = new RecLimitDialog(mContext,
                    R.style.Reclimit_Dialog);
            // The cancel listener is read only here, so setOnCancelListener must run before
            // create() to take effect.
            createDialog.setOnCancelListener(mOnCancelListener);
            createDialog.setContentView(mContentView);
            // Lets the back key cancel the dialog, which fires the listener set above.
            createDialog.setCancelable(true);
            return createDialog;
        }

        public Builder setMessage(String message) {
            mMessage.setText(message);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            // Nothing in this class dismisses the dialog on click, so the listener has to do it if
            // the dialog should close.
            mEnter.setOnClickListener(listener);
            return this;
        }
    }
}
