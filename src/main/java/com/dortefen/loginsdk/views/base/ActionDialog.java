/*
 * Builds and shows a dialog whose content view plays an enter animation when shown. The nested
 * Builder stores the title, message or decorator, list or custom view, button texts, listeners and
 * text sizes in fields. create() then inflates one of two layouts, chosen by whether a title is
 * set, and fills it through bindTitle, bindButtons and bindMessage in that order. Button clicks
 * are dropped while the content view still has an unfinished animation, the same test
 * isAnimationFinished applies. Back presses go to an optional OnBackListener first, and
 * backDisabled can switch them off entirely.
 */
package com.dortefen.loginsdk.views.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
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

import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.utils.MessageDecorator;
import com.dortefen.loginsdk.views.OvershootTensionInterpolator;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Registers itself as listener on both of its animations, so onAnimationEnd tells them apart by
 * object identity.
 */
public class ActionDialog extends Dialog implements Animation.AnimationListener
{
    /**
     * Each animation is loaded once per dialog and reset before reuse, so repeated shows replay
     * the same instance.
     */
    Animation enterAnimation;
    Animation exitAnimation;
    /**
     * Set only by Builder.create(); when true, onBackPressed does nothing, and the back listener
     * is not consulted either.
     */
    private boolean backDisabled;//关闭 backKey
    private OnBackListener mBackListener;

    public void setBackListener(OnBackListener mBackListener) {
        this.mBackListener = mBackListener;
    }

    /**
     * Used by Builder.create(). Unlike the one-argument constructor it also sets resize soft-input
     * mode and cancel-on-outside-touch, but create() later overrides the outside-touch setting
     * with the builder's flag.
     */
    public ActionDialog(Context context, int theme) {
        super(context, theme);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        enterAnimation = AnimationUtils.loadAnimation(getContext(), 2130772043);
        enterAnimation.setInterpolator(new OvershootTensionInterpolator());//OvershootTensionInterpolator
        enterAnimation.setAnimationListener(this);

        exitAnimation = AnimationUtils.loadAnimation(getContext(), 2130772044);
        exitAnimation.setAnimationListener(this);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Loads the same two animations but leaves soft-input mode and outside-touch cancelling at the
     * Dialog defaults.
     */
    public ActionDialog(Context context) {
        super(context);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), 2130772043);
        enterAnimation.setInterpolator(new OvershootTensionInterpolator());
        enterAnimation.setAnimationListener(this);

        exitAnimation = AnimationUtils.loadAnimation(getContext(), 2130772044);
        exitAnimation.setAnimationListener(this);
    }

    @Override
    public void onBackPressed() {
        // Order matters: backDisabled wins over everything, then the listener may consume the
        // press by returning true, and only otherwise does the default Dialog back handling run.
        if (!backDisabled) {
            if (mBackListener != null && mBackListener.onBack()) {
                //handled by the back listener
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Alp ha animation when the start, layered way the setAnimation must be opened and closed,
     * startAnimation must content view shows, or have no way of closing.
     */
    @Override
    public void show() {
        // super.show() comes first so the window and content view exist before findViewById looks
        // them up.
        super.show();
        // Reset so a second show replays the animation from its start instead of finding it
        // already ended.
        enterAnimation.reset();
        View contentView = findViewById(2131296578);
        // When the window is showing, startAnimation runs the animation at once; otherwise
        // setAnimation attaches it so it plays when the view is next drawn.
        if (isShowing()) {
            contentView.startAnimation(enterAnimation);
        } else {
            contentView.setAnimation(enterAnimation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the exit animation dismisses, and it calls super.dismiss() directly.
        if (animation == exitAnimation) {
            super.dismiss();
        } else if (animation == enterAnimation) {
        }
    }

    /**
     * True when the content view has no animation or its animation has ended; halfway through the
     * enter animation it returns false.
     */
    public boolean isAnimationFinished() {
        View contentView = findViewById(2131296578);
        Animation animation = contentView.getAnimation();
        return !(animation != null && !animation.hasEnded());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Each setter overwrites one or more fields and returns this; nothing is checked until
     * create() inflates views. Zero text sizes, zero gravity and zero positiveStyle keep the
     * layout's own values.
     */
    public static class Builder
    {
        private OnBackListener mBackListener;
        private LayoutInflater mInflater;
        private Context context;
        private int gravity;//消息view显示的位置
        private String title;//title
        private CharSequence message;//消息
        /**
         * Set by setAdapter or setAdapterLimited; shown only when neither message nor
         * messageDecorator is set.
         */
        private View listContainer;//需要显示多条消息时使用
        private String positiveText;
        private String negativeText;//negative button的text
        /**
         * Lowest-priority content in bindMessage, used only when message, messageDecorator and
         * listContainer are all null.
         */
        private View contentView;//自定义view
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Text sizes are in sp and are applied only when non-zero.
         */
        private float titleTextSize;
        private float messageTextSize;
        private float positiveTextSize;
        private float negativeTextSize;
        private boolean cancelableOnTouchOutside;//点击dialog外部是否消失
        private boolean backDisabled;//关闭 backKey
        private boolean titleFlag;
        /**
         * Assigned in bindButtons during create(), so setNegativeText and setNegativeTextColor
         * reach the button of the most recently created dialog.
         */
        private Button negativeButton;
        private int iconId;
        /**
         * Read only when message is null; it receives the message view after size and gravity are
         * applied.
         */
        private MessageDecorator messageDecorator;
        /**
         * title的位置
         */
        private int titleStyle;
        /**
         * positiveButton的风格
         */
        private int positiveStyle;

        /**
         * Caches the LayoutInflater service; the context is kept to resolve strings and
         * dimensions.
         */
        public Builder(Context context) {
            mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public Builder setTitleTextSizes(float titleSize, float messageSize) {
            this.titleTextSize = titleSize;
            this.messageTextSize = messageSize;
            return this;
        }

        public Builder setButtonTextSizes(float positiveSize, float negativeSize) {
            this.positiveTextSize = positiveSize;
            this.negativeTextSize = negativeSize;
            return this;
        }

        /**
         * Defaults to false; create() applies this value, replacing the true set by the themed
         * constructor.
         */
        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setBackDisabled(boolean disabled) {
            this.backDisabled = disabled;
            return this;
        }

        /**
         * 设置messageDecorator
         *
         * @param messageDecorator
         *            MessageDecorator
         * @return Builder
         */
        public Builder setMessageDecorator(MessageDecorator messageDecorator) {
            this.messageDecorator = messageDecorator;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Resolved at once with getText, so styled text in the resource is kept, unlike
         * setTitleId, which uses getString.
         */
        public Builder setMessageId(int resId) {
            message = context.getText(resId);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Changes only the title text; titleStyle, titleFlag and iconId keep their earlier values,
         * unlike setTitle.
         */
        public Builder setTitleId(int textId) {
            title = context.getString(textId);
            return this;
        }

        /**
         * 设置title, titleFlag默认为true
         *
         * @param title
         *            String
         * @return Builder
         */
        public Builder setTitle(String title) {
            return setTitleWithFlag(title, true);
        }

        /**
         * 设置title, titleStyle为3, iconId为0
         *
         * @param title
         *            String
         * @param titleFlag
         *            boolean
         * @return Builder
         */
        public Builder setTitleWithFlag(String title, boolean titleFlag) {
            return setTitleAttributes(title, 3, titleFlag, 0);
        }

        /**
         * 设置Title属性
         *
         * @param title
         * @param titleStyle
         * @param titleFlag
         * @param iconId
         * @return Builder
         */
        public Builder setTitleAttributes(String title, int titleStyle, boolean titleFlag, int iconId) {
            // A null or empty title makes create() pick the title-less layout, and bindTitle also
            // hides the title row.
            this.title = title;
            this.titleStyle = titleStyle;
            this.titleFlag = titleFlag;
            this.iconId = iconId;
            return this;
        }

        /**
         * setContentView相当于activity的setContentView
         *
         * @param v
         *            View
         * @return Builder
         */
        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        /**
         * Inflated with a null parent; bindMessage later adds it to the content container with
         * default layout params.
         */
        public Builder setContentLayout(int layoutId) {
            contentView = mInflater.inflate(layoutId, null);
            return this;
        }

        /**
         * Calling any positive-button setter again replaces both the text and the listener.
         */
        public Builder setPositiveButton(int textId,
                                         DialogInterface.OnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text,
                                         DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Any non-zero style makes bindButtons apply one fixed text appearance; the exact value is
         * not otherwise read.
         */
        public Builder setPositiveButtonStyled(String text, int style,
                                               DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveStyle = style;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId,
                                         DialogInterface.OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                                         DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * 添加列表
         *
         * @see #setAdapterLimited
         */
        public Builder setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener l) {
            // Inflates a new list container on each call, replacing any earlier one; the list
            // height is left to the layout.
            listContainer = mInflater.inflate(2131493083, null);
            ListView lv = (ListView) listContainer
                .findViewById(2131296878);
            if (l != null) {
                lv.setOnItemClickListener(l);
            }
            lv.setAdapter(adapter);
            return this;
        }


        /**
         * 添加列表，并限制列表高度
         *
         * @see #limitListHeight
         */
        public Builder setAdapterLimited(BaseAdapter adapter, int eachItemHeight, AdapterView.OnItemClickListener onItemClickListener) {
            listContainer = mInflater.inflate(2131493083, null);
            ListView lv = (ListView) listContainer.findViewById(2131296878);
            if (onItemClickListener != null) {
                lv.setOnItemClickListener(onItemClickListener);
            }
            lv.setAdapter(adapter);
            // Called after setAdapter so limitListHeight finds a non-null adapter.
            limitListHeight(lv, eachItemHeight);
            return this;
        }

        /**
         * Public so any ListView that already has an adapter can be limited; a null list or a null
         * adapter makes it return without change.
         */
        public void limitListHeight(ListView listView, int eachItemHeight) {
            if (listView == null) {
                return;
            }
            Adapter adapter = listView.getAdapter();
            if (adapter == null) {
                return;
            }
            // Items plus the dividers between them. For example, 5 items of 48 px with a 1 px
            // divider give 5*48 + 1*4 = 244 px.
            int totalHeight = adapter.getCount() * eachItemHeight + listView.getDividerHeight() * (adapter.getCount() - 1);

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // The list never grows taller than the dimension resource in pixels; shorter
            // content keeps its own height.
            layoutParams.height = Math.min(totalHeight, context.getResources().getDimensionPixelSize(2131166751));
            listView.setLayoutParams(layoutParams);
        }

        /**
         * 设置返回事件
         */
        public Builder setBackListener(OnBackListener mBackListener) {
            // Handed to the dialog in create() only when non-null.
            this.mBackListener = mBackListener;
            return this;
        }

        /**
         * set negative button text
         *
         * @param text
         * @return
         */
        public Builder setNegativeText(String text) {
            // Needs negativeButton, which create() assigns; it updates both the stored text and
            // the live button.
            negativeText = text;
            negativeButton.setText(negativeText);
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            negativeButton.setTextColor(color);
            return this;
        }

        /**
         * 创建dialog
         *
         * @return
         */
        @SuppressLint("Override")
        public ActionDialog create() {
            // Builds a new dialog on every call, so one Builder can create several dialogs with
            // the same settings.
            final ActionDialog action = new ActionDialog(context, 2131886327);
            action.backDisabled = backDisabled;
            // A null or empty title selects one layout, and any other title selects the other.
            int layoutResId = TextUtils.isEmpty(title) ? 2131493084 : 2131493082;
            final View layout = mInflater.inflate(layoutResId, null);

            action.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            action.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            // Title, buttons and message are bound on the same inflated layout before it becomes
            // the content view.
            bindTitle(layout);
            boolean x = bindButtons(action, layout);
            bindMessage(layout);
            applyLayoutFlag(layout, x);
            if (mBackListener != null) {
                action.setBackListener(mBackListener);
            }
            action.setContentView(layout);
            return action;
        }

        private void bindTitle(View layout) {
            LinearLayout titleLayout = (LinearLayout) layout
                .findViewById(2131297722);
            TextView titleTv = (TextView) titleLayout.findViewById(2131297675);
            // Only titleStyle 1 replaces the title's layout params to centre it; other values keep
            // the XML params.
            if (titleStyle == 1) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleTv.setLayoutParams(relativeParams);
            }
            if (titleTextSize != 0) {
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
            titleTv.setText(title);
            // The text is set first, so an empty title just leaves the whole title row GONE.
            if (TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Returns false only when both texts are null, after hiding the whole button area;
         * otherwise returns true. When exactly one text is set, two views are made visible and a
         * third is hidden before the single button is bound.
         */
        private boolean bindButtons(final Dialog dialog, final View layout) {
            if (positiveText == null && negativeText == null) {
                layout.findViewById(2131296447)
                    .setVisibility(View.GONE);
                return false;
            } else if ((positiveText != null && negativeText == null)
                || (positiveText == null && negativeText != null)) {

                layout.findViewById(2131297323).setVisibility(View.VISIBLE);
                layout.findViewById(2131296852).setVisibility(View.VISIBLE);
                layout.findViewById(2131296577).setVisibility(View.GONE);
            }

            if (positiveText != null) {
                Button positiveBtn = (Button) layout.findViewById(2131297183);
                positiveBtn.setText(positiveText);
                if (positiveStyle != 0) {
                    positiveBtn.setTextAppearance(context, 2131886314);
                }
                if (positiveListener != null) {
                    // Looks up the content view at click time and drops the click while its
                    // animation is unfinished, the same test as isAnimationFinished.
                    positiveBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            View contentView = layout
                                .findViewById(2131296578);
                            Animation animation = contentView.getAnimation();
                            if (animation != null && !animation.hasEnded()) {
                                return;
                            }
                            // Passes the dialog and BUTTON_POSITIVE; nothing here dismisses the
                            // dialog, so the listener must do so if needed.
                            positiveListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }

                if (positiveTextSize != 0) {
                    positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, positiveTextSize);
                }
            } else {
                layout.findViewById(2131297183).setVisibility(
                    View.GONE);
            }

            // Kept in a field even when hidden, so the negative-text setters can reach it after
            // create().
            negativeButton = (Button) layout.findViewById(2131297019);
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    // Same animation guard as the positive button, reporting BUTTON_NEGATIVE
                    // instead.
                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            View contentView = layout
                                .findViewById(2131296578);
                            Animation animation = contentView.getAnimation();
                            if (animation != null && !animation.hasEnded()) {
                                return;
                            }
                            negativeListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }

                if (negativeTextSize != 0) {
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, negativeTextSize);
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            return true;
        }

        private void applyLayoutFlag(View layout, boolean flag) {

        }

        /**
         * Uses one content source in priority order: plain message, then decorator, then list,
         * then custom view. A source is ignored when an earlier one is set. The first two fill the
         * existing message view, and the last two replace all children of the container.
         */
        private void bindMessage(View layout) {
            LinearLayout contentContainer = (LinearLayout) layout
                .findViewById(2131296534);
            if (message != null) {
                TextView messageTv = (TextView) layout.findViewById(2131296994);
                messageTv.setText(message);
                if (messageTextSize != 0) {
                    messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
                }
                // Gravity is applied only when non-zero, so the layout's own gravity stays
                // otherwise.
                if (gravity != 0) {
                    messageTv.setGravity(gravity);
                }
            } else if (messageDecorator != null) {
                TextView mTextView = (TextView) layout.findViewById(2131296994);
                if (messageTextSize != 0) {
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
                }
                if (gravity != 0) {
                    mTextView.setGravity(gravity);
                }
                // Runs after size and gravity, so the decorator can override either.
                messageDecorator.decorate(mTextView);
            } else if (listContainer != null) {
                contentContainer.removeAllViews();
                // The list fills the container with MATCH_PARENT, while a custom view is added
                // with default params.
                contentContainer.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (contentView != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(contentView);
            }
        }

    }

}
