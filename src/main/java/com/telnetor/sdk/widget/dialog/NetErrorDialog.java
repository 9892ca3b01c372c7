/*
 * Builds a fixed network-error dialog from one layout with the CommonDialog style. Nothing here
 * sets text or click handlers, and the dialog is not cancelable, so closing it is left to the code
 * holding it.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telnetor.sdk.R;

public class NetErrorDialog extends BaseDialog {

    public NetErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;
        private View mContentView;

        public Builder(Context context) {
            this.mContext = context;
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.w58_dialog_neterror, null);

        }

        public NetErrorDialog create() {
            NetErrorDialog dialog = new NetErrorDialog(mContext, R.style.CommonDialog);
            dialog.setContentView(mContentView);
            dialog.setCancelable(false);
            return dialog;
        }

    }
}
