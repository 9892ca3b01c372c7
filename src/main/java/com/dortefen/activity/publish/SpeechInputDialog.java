/*
 * Shows a text-entry dialog for a publish form field, seeded from a PublishSpeechRecognizerBean
 * that supplies the title, message, hint, starting text and length bounds, and passes the
 * confirmed text to a subclass. show() refreshes the same views every time and, when a maximum is
 * set, reinstalls one length watcher that keeps an "n/max" counter current and raises an
 * over-limit toast. onClick routes the clear, confirm and cancel buttons, and confirm checks the
 * bounds before calling onTextConfirmed. A nested SpeechPanel slides a panel in and out over a
 * root view, disabling an action button and showing the input's progress while open.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.network.NetworkProxy;
import com.dortefen.frame.parse.beans.PublishSpeechRecognizerBean;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.VoiceRecognizer;
import com.dortefen.views.ProgressEditText;
import com.dortefen.views.TransitionDialog;
import com.dortefen.views.VoiceView;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

/**
 * Subclasses receive the confirmed text through onTextConfirmed; one instance can be shown again,
 * since show resets its state each time.
 */
public abstract class SpeechInputDialog implements View.OnClickListener {

    private static final String TAG = "f";
    private PublishSpeechRecognizerBean speechBean;
    private Context mContext;
    private ProgressEditText inputView;
    private TextView mTitleView;
    private TextView messageView;
    private TextView countView;
    /**
     * Zero or less means no upper bound: the counter is hidden and no length watcher is installed.
     */
    private int maxLength;
    private int minLength;
    /**
     * Reset by each show, so the wordlimittoast action is logged at most once per showing, however
     * many over-limit edits follow.
     */
    private boolean wordLimitLogged = false;
    private String sourceId;
    /**
     * True from the moment a limit toast is shown until its view detaches, so fast typing past the
     * limit does not queue a stack of toasts.
     */
    private boolean toastShown;
    /**
     * Kept so show can detach the previous watcher; without this, every showing would add another
     * watcher to the same reused input view.
     */
    private TextWatcher lengthWatcher;
    TransitionDialog dialog;

    /**
     * Builds the transition dialog and inflates its content once; later show calls only refill
     * these same views.
     */
    public SpeechInputDialog(Context mContext, VoiceRecognizer statsHelper) {
        this.mContext = mContext;
        dialog = new TransitionDialog(mContext, 2131886495);
        Animation mAnimationIn = AnimationUtils.loadAnimation(this.mContext, 2130772070);
        Animation mAnimationOut = AnimationUtils.loadAnimation(this.mContext, 2130772074);
        dialog.setTransitionAnimation(mAnimationIn, mAnimationOut);
        View view = inflateView();
        dialog.setContentView(view);
    }

    public void show(PublishSpeechRecognizerBean speechBean, String sourceId) {
        this.speechBean = speechBean;
        this.sourceId = sourceId;
        // Bounds are read from the bean on every show, so showing again with another bean applies
        // that bean's limits; the bean must not be null here.
        minLength = this.speechBean.getMinlength();
        maxLength = this.speechBean.getMaxLength();
        wordLimitLogged = false;
        countView.setVisibility(maxLength > 0 ? View.VISIBLE : View.GONE);

        String title = this.speechBean.getTitle();
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        String message = this.speechBean.getMsg();
        messageView.setText(TextUtils.isEmpty(message) ? "" : message);
        String hint = this.speechBean.getTip();
        inputView.setHint(TextUtils.isEmpty(hint) ? "" : hint);
        inputView.hideProgress();

        String content = this.speechBean.getText();
        content = TextUtils.isEmpty(content) ? "" : content;
        // The old watcher is removed before setText and the new one added only after it, so
        // seeding the text neither toasts nor logs for text that was already too long; the counter
        // is therefore set by hand below.
        if (lengthWatcher != null) {
            inputView.removeTextChangedListener(lengthWatcher);
            lengthWatcher = null;
        }
        inputView.setText(content);
        // Places the caret after the seeded text.
        inputView.setSelection(content.length());
        if (maxLength > 0) {
            // For example, 12 seeded characters with a maximum of 200 show "12/200".
            countView.setText(content.length() + "/" + maxLength);
        }
        addTextWatcher();
        // The cast requires the dialog to have been built with an Activity context.
        ActivityUtils.hideSoftInput((Activity) mContext);
        dialog.show();
        // Clearing these two flags lets the dialog window take focus and the soft keyboard, and
        // adjust-resize shrinks the layout instead of letting the keyboard cover it.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ActionLogUtils.writeActionLogNC(mContext, "publish", "estatedesc", sourceId);
    }

    private void addTextWatcher() {
        if (maxLength > 0) {
            lengthWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts characters of the whole current text; with a maximum of 100, the
                    // 101st character shows "101/100", a toast and, the first time this showing, a
                    // log entry.
                    int size = s.length();
                    countView.setText(size + "/" + maxLength);
                    if (size > maxLength) {
                        showWordLimitToast();
                        if (!wordLimitLogged) {
                            wordLimitLogged = true;
                            ActionLogUtils.writeActionLogNC(mContext, "publish", "wordlimittoast", sourceId);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            inputView.addTextChangedListener(lengthWatcher);
        }
    }

    private void showWordLimitToast() {
        // The gate is cleared by the detach callback below, so a new toast is allowed only after
        // the previous one has left the screen.
        if (!toastShown) {
            Toast toast = Toast.makeText(mContext, 2131821532, Toast.LENGTH_SHORT);
            toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    toastShown = false;
                }
            });
            toast.show();
            // Set after show; the flag stays true until the detach listener above runs.
            toastShown = true;
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Inflates without a parent and binds the views that show refills; the progress bar is handed
     * to the input so showProgress and hideProgress control it.
     */
    private View inflateView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131493166, null);
        mTitleView = (TextView) view.findViewById(2131297675);
        messageView = (TextView) view.findViewById(2131297911);
        countView = (TextView) view.findViewById(2131297658);
        inputView = (ProgressEditText) view.findViewById(2131296596);
        inputView.setProgressBar((ProgressBar) view.findViewById(2131297195));
        inputView.hideProgress();
        view.findViewById(2131296659).setOnClickListener(this);
        view.findViewById(2131296510).setOnClickListener(this);
        view.findViewById(2131296391).setOnClickListener(this);
        return view;
    }

    /***
     * 清空、取消和确定
     */
    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        // Clear does nothing on empty text; otherwise it logs and asks for confirmation rather
        // than clearing at once.
        if (view.getId() == 2131296510) {
            if (TextUtils.isEmpty(inputView.getText())) {
                return;
            }
            ActionLogUtils.writeActionLogNC(mContext, "publish", "clear", sourceId);
            showClearConfirm();
        } else if (view.getId() == 2131296659) {
            // Length is counted in characters, and a bound of zero or less skips its check. With a
            // minimum of 10 and 7 characters, a toast is shown and the dialog stays open.
            int length = inputView.getText().length();
            if (minLength > 0 && length < minLength) {
                Toast.makeText(mContext, "字数不能小于" + minLength, Toast.LENGTH_SHORT).show();
                return;
            }
            if (maxLength > 0 && length > maxLength) {
                Toast.makeText(mContext, 2131821532, Toast.LENGTH_SHORT).show();
                return;
            }
            ActivityUtils.hideSoftInput(mContext, inputView);
            // The subclass receives the text before the dialog starts its closing animation.
            onTextConfirmed(speechBean, inputView.getText().toString());
            dialog.dismissOut();
        } else if (view.getId() == 2131296391) {
            ActivityUtils.hideSoftInput(mContext, inputView);
            dialog.dismissOut();
        }
    }

    /**
     * Stops with a toast when there is no connection; otherwise logs a category-specific event
     * when the bean has a category id, or the generic voice event with the source id, then hides
     * the keyboard.
     */
    private void startVoiceInput() {
        if (!NetworkProxy.isConnected()) {
            Toast.makeText(mContext, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(speechBean.getCateId())) {
            ActionLogUtils.writeActionLogNC(mContext, "newpost", "speechclick", speechBean.getCateId(),
                    speechBean.getTypeForStatistics());
        } else {
            ActionLogUtils.writeActionLogNC(mContext, "publish", "voice", sourceId);
        }
        ActivityUtils.hideSoftInput(mContext, inputView);
    }

    /**
     * The confirm prompt cannot be dismissed by touching outside, so the user must pick one
     * button.
     */
    private void showClearConfirm() {
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("确定要清空描述内容？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        WmdaAgent.onDialogClick(di, which);
                        di.dismiss();
                        // Setting empty text fires the length watcher when one is installed, so
                        // the counter drops to 0/max.
                        inputView.setText("");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        WmdaAgent.onDialogClick(di, which);
                        di.dismiss();
                    }
                });
        Dialog clearDialog = builder.create();
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.show();
    }

    /**
     * Called with the bean given to show and the text as entered; length bounds have already
     * passed.
     */
    protected abstract void onTextConfirmed(PublishSpeechRecognizerBean mSpeechBean, String text);

    public void onDestroy() {
    }

    /**
     * Holds the dialog weakly so a pending permission result does not keep the dialog or its
     * context alive.
     */
    private static class PermissionCallback extends PermissionsResultAction {

        private WeakReference<SpeechInputDialog> dialogRef;

        public PermissionCallback(SpeechInputDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onGranted() {
            LOGGER.d("PermissionsManager", "Permission granted");
            SpeechInputDialog dialog = dialogRef.get();
        }

        @Override
        public void onDenied(String permission) {
            // Shows the microphone permission explanation only while the dialog and its context
            // are still reachable.
            SpeechInputDialog dialog = dialogRef.get();
            if (dialog != null && dialog.mContext != null) {
                PermissionsDialog permissionsDialog = new PermissionsDialog(dialog.mContext, PermissionsDialog.PermissionsStyle.MICAROPHONE);
                permissionsDialog.show();
            }
        }
    }

    /**
     * Drives a panel inside a caller-supplied root view: show slides the panel in and disables the
     * action button, dismiss slides it out and re-enables the button, and the views are hidden
     * only when the out animation ends; optional extraView and statsHelper follow the same
     * visibility changes.
     */
    public static class SpeechPanel {
        private final Context mContext;
        private final View mRootView;
        private final View extraView;
        private ProgressEditText inputView;
        private View actionButton;
        private final VoiceRecognizer statsHelper;
        private View panelView;
        private VoiceView voiceView;
        private Animation mAnimationIn;
        private Animation mAnimationOut;
        /**
         * When true, the soft keyboard is shown for the input once the panel has finished sliding
         * out.
         */
        private boolean keyboardPending = false;
        private boolean active = false;
        /**
         * Defaults are 120000, 4000 and 1, replaced in place by setParams.
         */
        private RecognitionParams params = new RecognitionParams(2 * 60 * 1000, 4000, 1);

        public SpeechPanel(Context context, View rootView, View extraView, ProgressEditText inputView, View actionButton, VoiceRecognizer statsHelper) {
            mContext = context;
            mRootView = rootView;
            this.extraView = extraView;
            this.inputView = inputView;
            this.actionButton = actionButton;
            this.statsHelper = statsHelper;
            panelView = mRootView.findViewById(2131297525);
            voiceView = (VoiceView) mRootView.findViewById(2131297912);
            voiceView.setScale(0.0f);
            mRootView.findViewById(2131296659).setOnClickListener(clickListener);
            mRootView.findViewById(2131296460).setOnClickListener(clickListener);
            // touching outside the panel closes it
            mRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
            // Consuming touches on the panel keeps them from reaching the root's listener, so only
            // touches outside the panel dismiss it.
            panelView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mAnimationIn = AnimationUtils.loadAnimation(context, 2130772067);
            // Both directions run for 150 and share one listener, which tells them apart by
            // identity.
            mAnimationIn.setDuration(150);
            mAnimationOut = AnimationUtils.loadAnimation(context, 2130772073);
            mAnimationOut.setDuration(150);
            mAnimationIn.setAnimationListener(animationListener);
            mAnimationOut.setAnimationListener(animationListener);
            setupAnimations();
        }

        public void setKeyboardPending(boolean keyboardPending) {
            this.keyboardPending = keyboardPending;
        }

        public interface RecognitionCallback {

            void onResult(String result);

            void onCancel();

            void onFinish();
        }

        public void setParams(int speechTimeout, int vadEos, int asrPtt) {
            params.speechTimeout = speechTimeout;
            params.vadEos = vadEos;
            params.asrPtt = asrPtt;
        }

        public boolean isShowing() {
            return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
        }

        public void show() {
            // With no connection the panel stays hidden and only a toast is shown.
            if (!NetUtils.isConnect(mContext)) {
                Toast.makeText(mContext, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the input cannot show its progress, the exception is logged, a
            // too-many-characters toast is shown and the panel stays closed.
            try {
                inputView.showProgress();
            } catch (Exception e) {
                LOGGER.e(e);
                Toast.makeText(mContext, "输入的字数过多", Toast.LENGTH_SHORT).show();
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);
            }
            panelView.startAnimation(mAnimationIn);
            // The action button stays disabled until dismiss runs.
            actionButton.setEnabled(false);
            if (statsHelper != null) {
                statsHelper.onEvent(2);
            }
        }

        public void dismiss() {
            // The button is re-enabled at once, but the root view stays visible until the out
            // animation ends.
            active = false;
            panelView.startAnimation(mAnimationOut);
            inputView.hideProgress();
            actionButton.setEnabled(true);
        }

        private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding here rather than in dismiss lets the slide-out animation play on a
                // visible view.
                if (animation == mAnimationOut) {
                    mRootView.setVisibility(View.GONE);
                    if (extraView != null) {
                        extraView.setVisibility(View.GONE);
                    }
                    if (statsHelper != null) {
                        statsHelper.onEvent(2);
                    }
                    // The keyboard request waits until the panel is gone so the two do not overlap
                    // on screen.
                    if (keyboardPending) {
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(inputView, 0);
                    }
                } else if (animation == mAnimationIn) {
                    onShowAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        private RecognitionCallback callback;
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
            }
        };

        private void setupAnimations() {

        }

        private void onShowAnimationEnd() {

        }

        /**
         * Replaces any earlier callback; only one is held.
         */
        public void setCallback(RecognitionCallback callback) {
            this.callback = callback;
        }

        public void onDestroy() {
        }

        /**
         * Mutable holder whose fields setParams overwrites directly.
         */
        static class RecognitionParams {

            public int speechTimeout;
            public int vadEos;
            public int asrPtt;

            RecognitionParams(int speechTimeout, int vadEos, int asrPtt) {
                this.speechTimeout = speechTimeout;
                this.vadEos = vadEos;
                this.asrPtt = asrPtt;
            }

            /**
             * With the defaults this yields "speech_timeout=120000,vad_eos=4000,asr_ptt=1".
             */
            public String toParamString() {
                return "speech_timeout=" + speechTimeout + ",vad_eos=" + vadEos + ",asr_ptt=" + asrPtt;
            }

        }
    }
}
