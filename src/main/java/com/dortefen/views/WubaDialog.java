/*
 * Shows a dialog whose content view plays an enter animation on show and an exit animation on
 * dismiss, with the real dismissal deferred until the exit animation ends. dismiss() is ignored
 * while any animation on the content is still running, and on newer API levels onAnimationEnd
 * skips dismissing when the hosting Activity is finishing or destroyed. The nested Builder gathers
 * title, message, buttons, a list or a custom view; create() inflates a container, binds the
 * title, then buttons, then message into it, and attaches back and dismiss listeners. Button
 * clicks reach their listeners only while no content animation is running.
 */
package com.dortefen.views;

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
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.wmda.autobury.WmdaAgent;

public class WubaDialog extends Dialog implements
        Animation.AnimationListener {

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Optional; onBackPressed asks it first and stops there if it returns true.
     */
    private BackPressListener backListener;

    /**
     * Compared by identity in onAnimationEnd to tell the exit animation from the enter one.
     */
    Animation mAnimationIn;
    Animation mAnimationOut;
    
    public void setBackListener(BackPressListener backListener) {
        this.backListener = backListener;
    }


    /**
     * This constructor loads the enter and exit animations that show(), dismiss() and
     * onAnimationEnd() use, and registers this dialog as their listener.
     */
    public WubaDialog(Context context, int theme) {
        super(context, theme);
        // Resize mode lets the window shrink for the soft keyboard; this and the outside-touch
        // cancel are set only by the themed constructor.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadAnimations();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Loads the same animations as the themed constructor, which show() and dismiss() use.
     */
    public WubaDialog(Context context) {
        super(context);
        loadAnimations();
    }

    /**
     * Loads the enter and exit animations that show(), dismiss() and onAnimationEnd() use, and
     * registers this dialog as their listener.
     */
    private void loadAnimations() {
        mAnimationIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.wdialog_rotate_y_in);
        mAnimationIn.setAnimationListener(this);
        mAnimationOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.wdialog_rotate_y_out);
        mAnimationOut.setAnimationListener(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the exit animation leads to a real dismiss; the enter branch does nothing.
        if (animation == mAnimationOut) {
            LOGGER.d("WubaDialog", "onAnimationEnd.......");
            // Unwraps one layer of the dialog's context to reach the Activity it was created with;
            // the cast requires getContext() to be a ContextWrapper.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if(context instanceof Activity) {
                // isDestroyed exists from API 17, so newer devices skip dismissing once the
                // Activity is going away, while older ones attempt it and log any exception.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing()
                            && !((Activity) context).isDestroyed()
                            ) {
                        super.dismiss();
                    }
                } else {
                	try{
                		 super.dismiss();
                	}catch (Exception e) {
                		LOGGER.e(e);
					}
                   
                }
            }else {
            	  // A base context that is not an Activity has no lifecycle to check, so the
            	  // dialog closes directly.
            	  super.dismiss();
            }
          
        } else if (animation == mAnimationIn) {

        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        if (null != backListener) {
            // True consumes the back press; false or no listener falls through to the default
            // handling.
            boolean isBacked = backListener.onBack();
            if (isBacked) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void show() {
        // The window must be shown before findViewById can reach the content; reset makes the
        // animation replay from its start on every show.
        super.show();
        mAnimationIn.reset();
        // Starting needs a showing window; otherwise the animation is attached and runs when the
        // view is next drawn.
        if (isShowing()) {
            findViewById(R.id.content).startAnimation(mAnimationIn);
        } else {
            findViewById(R.id.content).setAnimation(mAnimationIn);
        }
    }

    @Override
    public void dismiss() {
        // Ignores the call while the enter or exit animation is still running, for example a
        // second dismiss during the exit animation.
        if (!animationIsEnd()) {
            return;
        }

        // 执行退出动画
        mAnimationOut.reset();
        // The window itself closes later, in onAnimationEnd, once this animation finishes.
        findViewById(R.id.content).startAnimation(mAnimationOut);
    }

    /**
     * True when the content has no animation or its animation has finished; the button listeners
     * use the same test.
     */
    public boolean animationIsEnd() {
        Animation animation;
        animation = findViewById(R.id.content).getAnimation();
        return animation == null || animation.hasEnded();
    }

    /**
     * Return true to handle back yourself and keep the dialog open.
     */
    public interface BackPressListener {
        public boolean onBack();
    }

    /**
     * WubaDialog 构建器：标题、消息、按钮及点击事件
     */

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private View customView;
        private View listView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Read only by the container's click listener in create(); it decides whether tapping the
         * content background dismisses, and defaults to false.
         */
        private boolean cancelable;
        private DialogInterface.OnDismissListener dismissListener;
        private LayoutInflater mInflater;
        private BackPressListener backListener;
        /**
         * Any nonzero value applies the one positive button appearance; the number itself is not
         * otherwise used.
         */
        private int positiveStyle;

        /**
         * Only mode 1 changes the layout, centring the title; setTitle and setStyledTitle store 3.
         */
        private int titleMode;
        private boolean titleFlag;
        private int iconId;

        private SpannableStringBuilder spannableMessage;

        /**
         * This inflater serves every inflating setter and create().
         */
        public Builder(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public WubaDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public WubaDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public WubaDialog.Builder setMessageRes(int messageId) {
            this.message = (String) context.getText(messageId);
            return this;
        }

        public WubaDialog.Builder setSpannableMessage(SpannableStringBuilder spmessage) {
            this.spannableMessage = spmessage;
            return this;
        }

        public WubaDialog.Builder setTitleRes(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public WubaDialog.Builder setTitle(String title) {
            return setStyledTitle(title, true);
        }

        public WubaDialog.Builder setStyledTitle(String title, boolean isBold) {
            return setTitleOptions(title, 3, isBold, 0);
        }

        public WubaDialog.Builder setTitleOptions(String title, int titleMode, boolean isBold, int icon) {
            this.title = title;
            this.titleMode = titleMode;
            this.titleFlag = isBold;
            this.iconId = icon;

            return this;
        }

        public WubaDialog.Builder setCustomView(View v) {
            customView = v;
            return this;
        }

        public WubaDialog.Builder setCustomViewRes(int customViewId) {
            // Inflated with no parent, so bindMessage supplies the layout params when it adds the
            // view.
            customView = mInflater.inflate(customViewId, null);
            return this;
        }

        public WubaDialog.Builder setPositiveButtonRes(int positiveId,
                DialogInterface.OnClickListener listener) {
            positiveText = (String) context.getText(positiveId);
            positiveListener = listener;
            return this;
        }

        public WubaDialog.Builder setPositiveButton(String text,
                DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            positiveListener = listener;
            return this;
        }

        public WubaDialog.Builder setPositiveButtonStyled(String text, int style,
                DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveStyle = style;
            positiveListener = listener;
            return this;
        }

        public WubaDialog.Builder setNegativeButtonRes(int negativeId,
                DialogInterface.OnClickListener listener) {
            negativeText = (String) context.getText(negativeId);
            negativeListener = listener;
            return this;
        }

        public WubaDialog.Builder setNegativeButton(String text,
                DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            negativeListener = listener;
            return this;
        }

        public WubaDialog.Builder setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {

            // Each call inflates a fresh list container and replaces any earlier one; bindMessage
            // shows it only when no message is set.
            listView = mInflater.inflate(R.layout.wdialog_list, null);
            // The local ListView shadows the field, which holds the container rather than the
            // list.
            ListView listView = this.listView.findViewById(R.id.wdialog_list_id);
            if (listener != null) {
                listView.setOnItemClickListener(listener);
            }

            listView.setAdapter(adapter);
            return this;
        }

        public WubaDialog.Builder setAdapterWithHeight(BaseAdapter adapter, final int itemHeight, AdapterView.OnItemClickListener listener) {

            listView = mInflater.inflate(R.layout.wdialog_list, null);
            ListView listView = this.listView.findViewById(R.id.wdialog_list_id);
            if (listener != null) {
                listView.setOnItemClickListener(listener);
            }

            listView.setAdapter(adapter);
            limitListHeight(listView, itemHeight);
            return this;
        }

        /**
         * Sizes the list to fit its items, capped at a dimension: 5 items of 100 px with a 2 px
         * divider give 500 + 8 = 508 px, or the cap if that is smaller. Does nothing without a
         * list or an adapter.
         */
        public void limitListHeight(ListView listView, final int itemHeight) {
            if (null == listView) {
                return;
            }

            Adapter mAdapter = listView.getAdapter();
            if (null == mAdapter) {
                return;
            }

            int totalHeight = itemHeight * mAdapter.getCount() + listView.getDividerHeight() * (mAdapter.getCount() - 1);

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.wdialog_adapter_max_height);
            params.height =  Math.min(totalHeight, maxHeight);
            listView.setLayoutParams(params);
        }

        public WubaDialog.Builder setBackListener(BackPressListener backListener) {
            this.backListener = backListener;
            return this;
        }

		public WubaDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
			this.dismissListener = onDismissListener;
			return this;
		}

		@SuppressLint("Override")
        public WubaDialog create() {
            // Builds the dialog in a fixed order: the title is bound before the message because
            // bindMessage reads the title row's visibility.
            final WubaDialog dialog = new WubaDialog(context,
                    R.style.wdialog_Theme);
            View content = mInflater.inflate(
                    R.layout.wdialog_container, null);
            dialog.addContentView(content, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Taps on the container background go through the animated dismiss, and only when
            // cancelable.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click is passed to WmdaAgent even when the tap does not dismiss.
                    WmdaAgent.onViewClick(v);
                    if (!cancelable) {
                        return;
                    }

                    dialog.dismiss();
                }
            });

            bindTitle(content);
            // False only when both button texts are null; the flag goes to onBindComplete, whose
            // body is empty.
            boolean displayBtn = bindButtons(dialog, content);
            bindMessage(content);
            onBindComplete(content, displayBtn);

            if (null != backListener) {
                // Lets onBackPressed consult the builder's listener before default back handling.
                dialog.setBackListener(backListener);
            }

            if (null != dismissListener) {
                // The dismiss listener fires on the real dismiss in onAnimationEnd, after the exit
                // animation, not when dismiss() is first called.
                dialog.setOnDismissListener(dismissListener);
            }

            dialog.setContentView(content);

            // 从父布局中移除 dialog_layout
            View dialogView = content.findViewById(R.id.dialog_layout);
            // The cast assumes dialog_layout has a ViewGroup parent within the inflated container.
            ViewGroup parentViewGroup = (ViewGroup) dialogView.getParent();
            parentViewGroup.removeView(dialogView);
            return dialog;
        }

        private void onBindComplete(View dialogLayout, boolean displayBtn) {
        }

        private void bindTitle(View dialogLayout) {
            LinearLayout llTitle = dialogLayout.findViewById(R.id.wdialog_title);

            TextView tvTitle = llTitle.findViewById(R.id.title);
            // The new params are RelativeLayout params, so the title's parent must be a
            // RelativeLayout.
            if (titleMode == 1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvTitle.setLayoutParams(lp);
            }
            // A styled message gets an 18 sp title to go with its 16 sp body text.
            if (null != spannableMessage) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            tvTitle.setText(title);

            // A null or empty title hides the whole title row.
            if (TextUtils.isEmpty(title)) {
                llTitle.setVisibility(View.GONE);
            }
        }

        private boolean bindButtons(final Dialog dialog,
                final View dialogLayout) {
            // No button text: the bottom bar is hidden and false is returned; every other case
            // returns true.
            if (positiveText == null && negativeText == null) {
                dialogLayout.findViewById(R.id.wdialog_bottom)
                        .setVisibility(View.GONE);
                return false;
            } else if ((positiveText != null && negativeText == null)
                    || (positiveText == null && negativeText != null)) {
                // Exactly one button: both lines are shown and the divider between two buttons is
                // hidden.
                dialogLayout.findViewById(R.id.wdialog_horizontal_line)
                        .setVisibility(View.VISIBLE);
                dialogLayout.findViewById(R.id.wdialog_vertical_line)
                        .setVisibility(View.VISIBLE);
                dialogLayout.findViewById(R.id.wdialog_btn_divider).setVisibility(
                        View.GONE);
            }

            // A button with text but no listener is shown yet does nothing when clicked, not even
            // dismiss.
            if (positiveText != null) {
                ((Button) dialogLayout.findViewById(R.id.wdialog_ok_btn))
                        .setText(positiveText);

                if (0 != positiveStyle) {
                    ((Button) dialogLayout.findViewById(R.id.wdialog_ok_btn))
                            .setTextAppearance(context, R.style.wdialog_positive_btn_text);
                }

                if (positiveListener != null) {
                    ((Button) dialogLayout.findViewById(R.id.wdialog_ok_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	WmdaAgent.onViewClick(v);
                                    // Same check as animationIsEnd: clicks during the enter or
                                    // exit animation are dropped.
                                    Animation animation = dialogLayout.findViewById(R.id.content).getAnimation();
                                    if (animation == null || animation.hasEnded()) {
                                    	positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            });
                }

            } else {
                dialogLayout.findViewById(R.id.wdialog_ok_btn).setVisibility(
                        View.GONE);
            }

            // The negative button mirrors the positive one, without a style option.
            if (negativeText != null) {
                ((Button) dialogLayout.findViewById(R.id.wdialog_quit_btn))
                        .setText(negativeText);

                if (negativeListener != null) {
                    ((Button) dialogLayout.findViewById(R.id.wdialog_quit_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    Animation animation = dialogLayout.findViewById(R.id.content).getAnimation();
                                    if (animation == null || animation.hasEnded()) {
                                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    }
                                }
                            });
                }

            } else {
                dialogLayout.findViewById(R.id.wdialog_quit_btn).setVisibility(
                        View.GONE);
            }

            return true;
        }

        private void bindMessage(final View dialogLayout) {
            LinearLayout llWdialogMsg = dialogLayout
                    .findViewById(R.id.wdialog_msg);
            // With no text message, a list takes precedence over a custom view; if neither is set,
            // the message area stays as inflated.
            if (message == null && this.spannableMessage == null) {
                if (listView != null) {
                    llWdialogMsg.removeAllViews();
                    llWdialogMsg.addView(listView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                } else if (customView != null) {
                    llWdialogMsg.removeAllViews();
                    // 20 dp side padding replaces the custom view's own left and right padding and
                    // zeroes top and bottom.
                    int padding = dpToPx(context, 20);
                    customView.setPadding(padding, 0, padding, 0);
                    llWdialogMsg.addView(customView,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }

            } else {
                TextView txtMsg = dialogLayout.findViewById(R.id.msg);
                LinearLayout llTitle = dialogLayout.findViewById(R.id.wdialog_title);
                // A styled message wins over a plain one and is shown left-aligned at 16 sp.
                if (null != this.spannableMessage) {
                    txtMsg.setText(this.spannableMessage);
                    txtMsg.setGravity(Gravity.LEFT);
                    txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    // Without a visible title, a leading newline moves the message down; message
                    // is non-null here because the styled one is null.
                    if (llTitle.getVisibility() == View.GONE) {
                        txtMsg.setText("\n" + message);
                    } else {
                        txtMsg.setText(message);
                    }
                }
            }
        }
    }
}
