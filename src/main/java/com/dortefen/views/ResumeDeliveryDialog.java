/*
 * Builds a dialog in code from values gathered by a Builder: a vertical layout with a title, a
 * list filled from the given adapter, a right-aligned manage link and a positive button. The
 * constructor is private, so create is the only way to get one, and each create call builds a
 * fresh dialog and views from the Builder's current values; anything not set stays null and the
 * matching view is left empty or inert.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The "choose a resume to send" dialog: a title, the list of resumes, a link to manage them and
 * the send button.
 */
public class ResumeDeliveryDialog extends Dialog {

    private ResumeDeliveryDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private View.OnClickListener mManageListener;
        private ListAdapter mAdapter;
        private AdapterView.OnItemClickListener mItemClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleRes) {
            // The text is read from the resource at once, so a missing resource id fails here
            // rather than at create.
            mTitle = mContext.getText(titleRes);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textRes);
            mPositiveListener = listener;
            return this;
        }

        public Builder setManageClickListener(View.OnClickListener listener) {
            mManageListener = listener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
            mAdapter = adapter;
            mItemClickListener = listener;
            return this;
        }

        public ResumeDeliveryDialog create() {
            final ResumeDeliveryDialog dialog = new ResumeDeliveryDialog(mContext);
            // 16dp of padding on every side, e.g. 48px at density 3.
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(17);
            root.addView(title);

            ListView list = new ListView(mContext);
            list.setAdapter(mAdapter);
            list.setOnItemClickListener(mItemClickListener);
            // Height 0 with weight 1 lets the list take the space the title, link and button
            // leave, so a long list scrolls inside the dialog.
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

            TextView manage = new TextView(mContext);
            manage.setText("管理简历");
            manage.setGravity(Gravity.END);
            manage.setOnClickListener(mManageListener);
            root.addView(manage);

            Button positive = new Button(mContext);
            positive.setText(mPositiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        // The listener gets the dialog and BUTTON_POSITIVE as a DialogInterface
                        // button would; the dialog is not dismissed here, so the listener must do
                        // that if wanted.
                        mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            root.addView(positive);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
