/*
 * Modal dialog that shows a title, an image, a filtered text field, an error line, a loading
 * overlay and retry and cancel buttons, and reports taps to a ClickListener along with a
 * caller-set tag. show plays a pop-in animation on the root layout and raises the keyboard after a
 * delay. dismiss works in two phases: it plays a pop-out animation, and the real Dialog dismissal
 * runs only from onAnimationEnd. Each edit is cleaned so that only ASCII letters, digits and CJK
 * ideographs remain. show, dismiss and the default back handling do nothing once the host activity
 * is finishing.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.views.base.NativeLoadingLayout;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class InputDialog extends Dialog implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Receives the retry, cancel, image and hint taps; when null, only the cancel button has any
     * effect, and it dismisses the dialog.
     */
    private ClickListener listener;

    Button mAgain;

    Button mCancel;

    View mBtnDivider;

    View mLeftSpacer;

    View mRightSpacer;

    View mContentWrap;

    TextView mMessage;

    NativeLoadingLayout mLoadingPanel;

    View mMessageLayout;

    View mButtonPanel;

    /**
     * Played on the root layout by show; its interpolator overshoots slightly before it settles.
     */
    Animation showAnimation;

    /**
     * The end of this animation, seen in onAnimationEnd, is what finally closes the dialog.
     */
    Animation hideAnimation;

    private OnBackListener mBackListener;
    Activity mActivity;
    /**
     * Opaque caller value passed back in every ClickListener callback, so one listener can tell
     * several dialogs apart.
     */
    private Object mTag;

    TextView hintView;
    View captchaImage;
    View loadingOverlay;
    EditText inputEdit;
    TextView errorText;

    /**
     * Calls dismiss again later; it is used while the pop-in is still playing, so the pop-out can
     * follow it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.d("hh", "runnable");
            dismiss();
        }
    };

    /**
     * Runs after a delay from show, so it checks the host activity again before it touches the
     * window and the input method.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null && !mActivity.isFinishing()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                inputEdit.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        }
    };

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a string resource id and replaces the fixed default title set in init.
     */
    public void setTitleText(int res) {
        TextView textView = findViewById(R.id.title);
        textView.setText(res);
    }

    /**
     * A null bitmap leaves the current image unchanged.
     */
    public void setImage(Bitmap bit) {
        if (bit != null) {
            ImageView compuse = findViewById(R.id.compuse);
            compuse.setImageBitmap(bit);
        }
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    /**
     * Clears both the typed text and the error message, but leaves the error view's visibility as
     * it is.
     */
    public void clearInput() {
        inputEdit.setText("");
        errorText.setText("");
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the hint keeps its space and the layout does not
     * shift.
     */
    public void setHintVisible(Boolean visible) {
        int visiblestr = visible ? View.VISIBLE : View.INVISIBLE;
        hintView.setVisibility(visiblestr);
    }

    /**
     * The input field is emptied whether the error is being shown or hidden.
     */
    public void showError(Boolean visible, String text) {
        int visiblestr = visible ? View.VISIBLE : View.INVISIBLE;
        errorText.setVisibility(visiblestr);
        inputEdit.setText("");
        errorText.setText(text);
    }

    /**
     * When a listener is set, the cancel button does not close the dialog itself, so onCancel must
     * call dismiss if the dialog should close.
     */
    public interface ClickListener {
        void onRetry(Object tag);

        void onCancel(Object tag);

        void onImageClick(Object tag);

        void onTipClick(Object tag);
    }

    /**
     * Both animations report to this dialog, which is how the end of the hide animation triggers
     * the real dismissal; mActivity is set here because every liveness check reads it.
     */
    public InputDialog(Activity context) {
        super(context, R.style.Libary_Theme_Sapi_Dialog);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cashscreen_pop_in);
        showAnimation.setInterpolator(new OvershootTensionInterpolator());
        showAnimation.setAnimationListener(this);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cashscreen_pop_out);
        hideAnimation.setAnimationListener(this);
        setCanceledOnTouchOutside(false);
        mActivity = context;
        init(mActivity);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.sapi_sdk_login_input_dialog, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = findViewById(R.id.title);
        textView.setText("提示");
        mContentWrap = findViewById(R.id.content_wrap);
        mLoadingPanel = findViewById(R.id.loading_panel);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = findViewById(R.id.message);
        hintView = findViewById(R.id.hint);
        hintView.setOnClickListener(this);
        mButtonPanel = findViewById(R.id.button_panel);
        mAgain = findViewById(R.id.again);
        mAgain.setOnClickListener(this);
        mCancel = findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mLeftSpacer = findViewById(R.id.left_spacer);
        mRightSpacer = findViewById(R.id.right_spacer);
        mBtnDivider = findViewById(R.id.btn_divider);
        captchaImage = findViewById(R.id.compuse);
        loadingOverlay = findViewById(R.id.loading_overlay);
        errorText = findViewById(R.id.error);
        captchaImage.setOnClickListener(this);
        inputEdit = (LoginAutoClearEditView) findViewById(R.id.edit);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked example: typing "ab-1" gives "ab1". The setText below fires this watcher
                // once more; that second pass finds nothing to change and stops. The cursor is
                // then placed at the end of the cleaned text.
                String text = inputEdit.getText().toString();
                String res = filterText(text);
                if (!text.equals(res)) {
                    // 防止死循环
                    inputEdit.setText(res);
                    inputEdit.setSelection(res.length());
                }
            }
        });
    }

    /**
     * The caller supplies the overlay's animation, and hiding clears it so it stops running while
     * the overlay is invisible.
     */
    public void setLoadingVisible(Animation animation, Boolean isShow) {
        if (isShow) {
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.startAnimation(animation);
        } else {
            loadingOverlay.setVisibility(View.INVISIBLE);
            loadingOverlay.clearAnimation();
        }
    }

    /**
     * Trims the text, removes every character outside A–Z, a–z, 0–9 and U+4E00–U+9FA5, and trims
     * again; for example " x_1 中 " becomes "x1中". A null argument throws at s.trim().
     */
    public static String filterText(String s) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s.trim());
        return m.replaceAll("").trim();
    }

    public void setBackListener(OnBackListener backListener) {
        mBackListener = backListener;
    }

    public EditText getInputView() {
        return inputEdit;
    }

    @Override
    public void show() {
        // super.show runs before the animation is attached. If the window is already showing, the
        // animation starts at once; otherwise it is only set on the view. The keyboard is raised
        // by a task posted with a delay of 500 rather than raised here.
        if (isActivityAlive()) {
            super.show();
            showAnimation.reset();
            if (isShowing()) {
                findViewById(R.id.layout).startAnimation(showAnimation);
            } else {
                findViewById(R.id.layout).setAnimation(showAnimation);
            }
            TaskExecutor.postDelayed(showKeyboardRunnable, 500);
        }
    }

    /**
     * Only a finishing host activity counts as dead; otherwise any non-null context passes.
     */
    private boolean isActivityAlive() {
        if (getContext() == null) {
            return false;
        }
        if (mActivity != null && mActivity.isFinishing()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A back listener that returns true consumes the press and keeps the dialog open.
        // Otherwise the default Dialog handling cancels the dialog, which goes through the
        // overridden dismiss.
        if (mBackListener != null && mBackListener.onBack()) {
            return;
        }
        if (isActivityAlive()) {
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        if (isActivityAlive()) {
            LOGGER.d("zzp", "dismiss");
            // While an animation is running, only the pop-in case is handled, and dismiss is
            // retried after 100 through dismissRunnable. If the pop-out is already running, the
            // call does nothing, so repeated calls do not restart it.
            if (!isAnimationEnded()) {
                if (findViewById(R.id.layout).getAnimation() == showAnimation) {
                    TaskExecutor.postDelayed(dismissRunnable, 100);
                }
            } else {
                // With no running animation, the pop-out plays and onAnimationEnd performs the
                // actual dismissal.
                hideAnimation.reset();
                findViewById(R.id.layout).startAnimation(hideAnimation);
            }
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.again) {
            if (listener != null) {
                listener.onRetry(mTag);
            }
        } else if (view.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onCancel(mTag);
            } else {
                dismiss();
            }
        } else if (view.getId() == R.id.compuse) {
            if (listener != null) {
                listener.onImageClick(mTag);
            }
        } else if (view.getId() == R.id.hint) {
            if (listener != null) {
                listener.onTipClick(mTag);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == hideAnimation) {
            LOGGER.d("zzp", "onAnimationEnd.......");
            // The real dismissal is posted rather than run inside the animation callback.
            // InputDialog.super bypasses this class's animated dismiss and closes the window at
            // once.
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    InputDialog.super.dismiss();
                }
            });
        } else if (animation == showAnimation) {

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * A layout with no animation, or one whose animation has finished, counts as ended, so the
     * first dismiss goes straight to the pop-out.
     */
    private boolean isAnimationEnded() {
        Animation animation = findViewById(R.id.layout).getAnimation();
        if (animation == null || animation.hasEnded()) {
            return true;
        }
        return false;
    }

    public void showKeyboard() {

        // Unlike showKeyboardRunnable, this sets ALWAYS_VISIBLE on the host activity's window
        // rather than the dialog's, and it raises the keyboard at once.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (inputEdit != null) {
            inputEdit.requestFocus();
            imm.showSoftInput(inputEdit, 0);
        }
    }

    public void hideSoftInputFromWindow() {
        if (mActivity != null && !mActivity.isFinishing()) {
            DeviceUtils.hideSoftInputFromWindow(mActivity, inputEdit);
        }
    }
}
