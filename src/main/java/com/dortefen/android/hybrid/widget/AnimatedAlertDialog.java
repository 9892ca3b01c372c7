/*
 * A dialog that plays an enter animation on one foreground view when shown, and only truly closes
 * after an exit animation on that same view ends. A Builder inflates a layout and fills in a
 * title, a message or content view, and up to two buttons. dismiss() starts the exit animation,
 * and onAnimationEnd() then calls the superclass dismiss, first checking that any host Activity is
 * not finishing or destroyed. Button clicks and dismiss() are ignored while the foreground view
 * still has an unfinished animation. An optional BackPressInterceptor can consume back presses
 * before the normal cancel runs.
 */
package com.dortefen.android.hybrid.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * @Description: 可自定义view dialog
 */
public class AnimatedAlertDialog extends Dialog implements AnimationListener {

    /**
     * Converts dp to whole pixels using the display density, adding 0.5 before truncating so the
     * result rounds; 20 dp at density 2.625 gives 52.5, plus 0.5 is 53.0, so 53.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);

    }

    /**
     * Consulted first in onBackPressed; while it is null, back presses always take the default
     * Dialog path.
     */
    private BackPressInterceptor callback;

    public void setCallback(BackPressInterceptor callback) {
        this.callback = callback;
    }

    /**
     * Both animations get this dialog as their listener, and onAnimationEnd tells them apart by
     * identity.
     */
    Animation enterAnimation = null;
    Animation exitAnimation = null;

    public AnimatedAlertDialog(Context context, int theme) {
        super(context, theme);
        // Resize mode shrinks the window to make room for the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        enterAnimation = AnimationUtils.loadAnimation(this.getContext(), 2130772087);
        enterAnimation.setAnimationListener(this);
        exitAnimation = AnimationUtils.loadAnimation(this.getContext(), 2130772088);
        exitAnimation.setAnimationListener(this);
        // Builder.create later overwrites this with its own cancelable flag.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onBackPressed() {
        // If the interceptor returns true, the press is consumed and the dialog stays open.
        // Otherwise the default handling cancels a cancelable dialog, which ends in dismiss(), so
        // the exit animation still plays.
        if (null != callback && callback.interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        // super.show() must run first so the content exists and findViewById can find the
        // foreground view.
        super.show();
        // Rewinds the shared animation so every showing starts from its first frame.
        enterAnimation.reset();
        // If the window is showing, the animation starts now; otherwise it is only attached and
        // runs when the view is next drawn.
        if (this.isShowing()) {
            View foreground = findViewById(2131296578);
            foreground.startAnimation(enterAnimation);
        } else {
            View foreground = findViewById(2131296578);
            foreground.setAnimation(enterAnimation);
        }

    }

    @Override
    public void dismiss() {
        // A dismiss during the enter or exit animation is dropped, so the exit animation cannot be
        // restarted partway through.
        if (!isAnimationFinished()) {
            return;
        }
        exitAnimation.reset();
        View foreground = findViewById(2131296578);
        // The window itself is removed later, in onAnimationEnd, once this exit animation reports
        // its end.
        foreground.startAnimation(exitAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the exit animation closes the window; the end of the enter animation
        // does nothing.
        if (animation == exitAnimation) {
            HybridLog.debug("hybrid_dialog", "onAnimationEnd.......");
            // getContext() is cast to ContextWrapper, and its base context is checked for a host
            // Activity.
            Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                // From API 17, Activity.isDestroyed exists, so the window is closed only while the
                // Activity is neither finishing nor destroyed.
                if (Build.VERSION.SDK_INT >= 17) {
                    Activity activity = (Activity) baseContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        super.dismiss();
                    }
                } else {
                    // Below API 17 there is no destroyed check, so an exception from closing is
                    // logged instead of propagated.
                    try {
                        super.dismiss();
                    } catch (Exception e) {
                        HybridLog.errorWithThrowable("hybrid_dialog", e.getMessage(), e);
                    }
                }
            } else {
                // Without a host Activity, the window is closed with no further checks.
                super.dismiss();
            }

        } else if (animation == enterAnimation) {

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * True when the foreground view has no animation or its animation has ended. dismiss() and the
     * Builder's button listeners use the same test to ignore input during a transition.
     */
    public boolean isAnimationFinished() {
        View foreground = findViewById(2131296578);
        Animation animation = foreground.getAnimation();
        return (null == animation || animation.hasEnded());
    }

    /**
     * Return true to consume the back press and keep the dialog open.
     */
    public interface BackPressInterceptor {
        boolean interceptBackPress();
    }

    /**
     * Collects text, listeners and flags through chained setters. create() then binds them in a
     * fixed order: title, buttons, message, layout.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private SpannableStringBuilder spannableMessage;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private LayoutInflater inflater;
        private int buttonStyle;
        private boolean dismissOnClick;
        private View customView;
        private View contentView;
        private int layoutType;
        private int style;
        /**
         * Defaults to true; create() applies it to both back-press cancel and touch-outside
         * cancel.
         */
        private boolean cancelable = true;
        private BackPressInterceptor interceptor;

        public Builder(Context context) {
            // The inflater comes from the same context that create() later passes to the dialog.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            // Uses layout type 3 and style 0, and also resets cancelable to true, overwriting any
            // earlier value.
            return setTitleCancelable(title, true);
        }

        public Builder setTitleCancelable(String title, boolean cancelable) {
            return setTitleOptions(title, 3, cancelable, 0);
        }

        /**
         * layoutType 1 makes bindTitle center the title. The cancelable argument replaces the
         * builder-wide flag.
         */
        public Builder setTitleOptions(String title, int layoutType, boolean cancelable, int style) {
            this.title = title;
            this.layoutType = layoutType;
            this.cancelable = cancelable;
            this.style = style;
            return this;
        }

        public Builder setPositiveButton(int positiveText, OnClickListener listener) {
            // The string resource is resolved immediately through the builder's context. A null
            // listener leaves the button without a click handler.
            this.positiveText = (String) context.getText(positiveText);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText, OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            negativeListener = listener;
            return this;
        }

        @SuppressLint("Override")
        public AnimatedAlertDialog create() {
            final AnimatedAlertDialog dialog = new AnimatedAlertDialog(context, 2131886561);
            final View root = inflater.inflate(2131493012, null);
            dialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Clicks on the root itself close the dialog only when dismissOnClick is set. The
            // click goes to WmdaAgent.onViewClick either way.
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (!dismissOnClick) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            // Order matters: bindMessage reads the title row's visibility, which bindTitle sets,
            // to decide whether to prefix a newline.
            bindTitle(root);
            boolean hasActionSection = bindButtons(dialog, root);
            bindMessage(root);
            applyLayout(root, hasActionSection);

            if (null != interceptor) {
                dialog.setCallback(interceptor);
            }
            // These replace the constructor's touch-outside default with the builder's flag.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(root);
            // The view with this id is removed from its parent before returning; the cast assumes
            // that parent is a ViewGroup.
            View emptyBg = root.findViewById(2131296933);
            ViewGroup parent = (ViewGroup) emptyBg.getParent();
            parent.removeView(emptyBg);
            return dialog;
        }

        private void bindTitle(View root) {
            LinearLayout llTitle = (LinearLayout) root.findViewById(2131297722);
            TextView titleContent = (TextView) llTitle.findViewById(2131297675);
            // layout type 1: title centered in its parent
            if (layoutType == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleContent.setLayoutParams(params);
            }
            // A spannable message switches the title to 18 sp, paired with the 16 sp message text
            // set in bindMessage.
            if (null != spannableMessage) {
                titleContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            titleContent.setText(title);
            // A null or empty title hides the whole title row, and bindMessage then detects that.
            if (TextUtils.isEmpty(title)) {
                llTitle.setVisibility(View.GONE);
            }
        }

        private boolean bindButtons(final Dialog dialog, final View root) {
            boolean hasActionSection = false;
            // With no button text at all, the action area is hidden and false is returned.
            if (null == positiveText && null == negativeText) {
                View actionsContainer = root.findViewById(2131296447);
                actionsContainer.setVisibility(View.GONE);
                return false;
            } else {
                hasActionSection = true;

                // When exactly one text is set, two views are shown and one is hidden to lay out a
                // single button.
                if ((null != positiveText && null == negativeText) || (null != negativeText && null == positiveText)) {
                    // 单个的按钮
                    (root.findViewById(2131297323)).setVisibility(View.VISIBLE);
                    (root.findViewById(2131296852)).setVisibility(View.VISIBLE);
                    (root.findViewById(2131296577)).setVisibility(View.GONE);
                }
            }

            if (null != positiveText) {

                ((Button) root.findViewById(2131297183)).setText(positiveText);

                // Any non-zero buttonStyle switches the positive button to a fixed text
                // appearance.
                if (buttonStyle != 0) {
                    ((Button) root.findViewById(2131297183)).setTextAppearance(context, 2131886299);
                }
                if (null != positiveListener) {
                    ((Button) root.findViewById(2131297183)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            View foreground = root.findViewById(2131296578);
                            Animation animation = foreground.getAnimation();
                            // A click while the foreground view is still animating is ignored, so
                            // the listener never fires mid-transition.
                            if (null != animation && !animation.hasEnded()) {
                                return;
                            }
                            // The listener receives the dialog and BUTTON_POSITIVE. Nothing here
                            // dismisses the dialog, so closing is up to the listener.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // Without text, the button is hidden.
                root.findViewById(2131297183).setVisibility(View.GONE);
            }

            if (null != negativeText) {
                ((Button) root.findViewById(2131297019)).setText(negativeText);
                if (null != negativeListener) {
                    ((Button) root.findViewById(2131297019)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            View foreground = root.findViewById(2131296578);
                            Animation animation = foreground.getAnimation();
                            // Same guard as the positive button: clicks during an animation are
                            // dropped.
                            if (null != animation && !animation.hasEnded()) {
                                return;
                            }
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                root.findViewById(2131297019).setVisibility(View.GONE);
            }
            return hasActionSection;
        }

        private void bindMessage(View root) {

            LinearLayout contentContainer = (LinearLayout) root.findViewById(2131296534);
            // A text message takes priority; contentView or customView is placed only when neither
            // message form is set.
            if (null != message || null != spannableMessage) {
                TextView messageView = (TextView) root.findViewById(2131296994);
                LinearLayout llTitle = (LinearLayout) root.findViewById(2131297722);
                // Spannable text wins over plain text and is shown left-aligned at 16 sp.
                if (null != spannableMessage) {
                    messageView.setText(spannableMessage);
                    messageView.setGravity(Gravity.LEFT);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (llTitle.getVisibility() == View.GONE) {
                    messageView.setText("\n" + message);
                } else {
                    messageView.setText(message);

                }
            } else {
                // contentView replaces the container's children and fills it. customView is used
                // only without contentView, with 20 dp padding left and right and a wrapped
                // height.
                if (null != contentView) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                } else if (null != customView) {
                    contentContainer.removeAllViews();
                    int margin = dpToPx(context, 20);
                    customView.setPadding(margin, 0, margin, 0);
                    contentContainer.addView(customView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        private void applyLayout(View view, boolean hasActionSection) {
        }
    }

}
