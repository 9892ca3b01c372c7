/*
 * Activity that shows itself as a dialog. In onCreate it asks the subclass for a DialogBuilder,
 * inflates a fixed layout, fills in the header, buttons and message from the builder's fields, and
 * sets the result as its content. Subclasses must provide createDialogParams and onPositiveClick;
 * a negative click finishes the activity unless overridden. Both button handlers report the click
 * to WmdaAgent before calling the subclass.
 */
package com.dortefen.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class ActivityDialog extends Activity {

    /**
     * A subclass that overrides onCreate and calls super first gets createDialogParams invoked
     * before any of its own code after that call. Any state the params depend on must therefore be
     * ready by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = createView(createDialogParams());
        setContentView(view);
    }

    public abstract DialogBuilder createDialogParams();

    /**
     * Inflates without a parent, then binds header, buttons and message in turn against the same
     * view tree.
     */
    public View createView(DialogBuilder params) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(2131493175, (ViewGroup) null);
        bindHeader(view, params);
        bindButtons(view, params);
        bindMessage(view, params);
        return view;
    }

    /**
     * The header is bound from title, titleSpannable and titleMode only.
     */
    private void bindHeader(View view, DialogBuilder params) {
        // header
        LinearLayout headerView = (LinearLayout) view.findViewById(2131297722);
        TextView titleView = (TextView) headerView.findViewById(2131297675);
        // Mode 1 replaces the title's layout params with centred wrap-content RelativeLayout
        // params. setTitle and setTitleWithCancel store mode 3, and the default is 0; both keep
        // the inflated params.
        if (params.titleMode == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(layoutParams);
        }
        // A spannable title takes precedence and forces 18sp. The header is hidden only when there
        // is no spannable and the plain title is null or empty.
        if (params.titleSpannable != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setText(params.titleSpannable);
        } else {
            titleView.setText(params.title);
            if (TextUtils.isEmpty(params.title)) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false and hides the whole button area when neither text is set, otherwise true. Each
     * button is shown with its click handler when its text is non-null and hidden when it is null.
     */
    private boolean bindButtons(View view, DialogBuilder params) {
        if (params.positiveText == null && params.negativeText == null) {
            view.findViewById(2131296447).setVisibility(View.GONE);
            return false;
        }

        // Exactly one button: two views are made visible and one is hidden, a change of layout
        // used only in the single-button case.
        if ((params.positiveText != null && params.negativeText == null)
                || (params.positiveText == null && params.negativeText != null)) {
            view.findViewById(2131297323).setVisibility(View.VISIBLE);
            view.findViewById(2131296852).setVisibility(View.VISIBLE);
            view.findViewById(2131296577).setVisibility(View.GONE);
        }

        if (params.positiveText != null) {
            ((Button) view.findViewById(2131297183)).setText(params.positiveText);
            ((Button) view.findViewById(2131297183)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported to WmdaAgent before onPositiveClick runs; the negative
                    // button follows the same order.
                    WmdaAgent.onViewClick(v);
                    onPositiveClick();
                }
            });
        } else {
            view.findViewById(2131297183).setVisibility(View.GONE);
        }

        if (params.negativeText != null) {
            ((Button) view.findViewById(2131297019)).setText(params.negativeText);
            ((Button) view.findViewById(2131297019)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    onNegativeClick();
                }
            });
        } else {
            view.findViewById(2131297019).setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * A message takes precedence. customView is added only when message is null, and with both
     * null the container stays as inflated. Android rejects adding a view that already has a
     * parent, so customView must be detached.
     */
    private void bindMessage(View view, DialogBuilder params) {
        LinearLayout msg = (LinearLayout) view.findViewById(2131296534);
        if (params.message == null) {
        	View customView = params.customView;
        	if (customView != null) {
        	    msg.addView(customView);
        	}
        } else {
            ((TextView) view.findViewById(2131296994)).setText(params.message);
        }
    }

    public abstract void onPositiveClick();

    /**
     * The default cancel action simply closes the dialog activity; overrides that keep this
     * behaviour should call finish themselves.
     */
    protected void onNegativeClick() {
        finish();
    }

    /**
     * Fluent settings holder in which every setter returns this for chaining. ActivityDialog's
     * bind methods read message, title, titleSpannable, titleMode, customView, positiveText and
     * negativeText.
     */
    public static class DialogBuilder {
        private Context context;
        private LayoutInflater mInflater;
        private String message;
        private String title;
        private SpannableStringBuilder titleSpannable;
        private int titleMode;
        private boolean cancelable;
        private int iconId;
        private View customView;
        private View headerView;
        private String positiveText;
        private String negativeText;
        private int positiveStyle;
        private boolean dismissOnTouchOutside;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource must be plain text, because getText returns a CharSequence that is cast to
         * String. The title, positive and negative resource setters share this rule.
         */
        public DialogBuilder setMessageRes(int messageId) {
            this.message = (String) context.getText(messageId);
            return this;
        }

        public DialogBuilder setTitleSpannable(SpannableStringBuilder titleSpannable) {
            this.titleSpannable = titleSpannable;
            return this;
        }

        public DialogBuilder setTitleRes(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        /**
         * Shorthand for title mode 3, cancelable true and icon 0.
         */
        public DialogBuilder setTitle(String title) {
            return setTitleWithCancel(title, true);
        }

        public DialogBuilder setTitleWithCancel(String title, boolean cancelable) {
            return setTitleParams(title, 3, cancelable, 0);
        }

        /**
         * Overwrites all four values together, so a later setTitle call resets the mode to 3.
         */
        public DialogBuilder setTitleParams(String title, int titleMode, boolean cancelable, int iconId) {
            this.title = title;
            this.titleMode = titleMode;
            this.cancelable = cancelable;
            this.iconId = iconId;
            return this;
        }

        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Creates the inflater lazily and reuses it. The view is inflated without a parent, so
         * bindMessage can attach it.
         */
        public DialogBuilder setCustomViewRes(int resourceId) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(context);
            }
            customView = mInflater.inflate(resourceId, (ViewGroup) null);
            return this;
        }
        
        public DialogBuilder setPositiveRes(int resId) {
            positiveText = (String) context.getText(resId);
            return this;
        }

        public DialogBuilder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, int style) {
            positiveText = text;
            positiveStyle = style;
            return this;
        }

        public DialogBuilder setNegativeRes(int resId) {
            negativeText = (String) context.getText(resId);
            return this;
        }

        public DialogBuilder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

    }
}
