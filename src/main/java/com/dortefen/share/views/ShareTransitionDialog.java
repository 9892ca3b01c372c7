/*
 * Shows a dialog whose bg_layout view plays an overshooting enter animation on show and an exit
 * animation before it closes, and then asks a listener to end the host activity. The dialog
 * listens to its own animations. Each start of the enter animation bumps index and posts that
 * value to mHandler 100 ms later. A posted value of 2 starts a fresh enter animation on
 * content_layout. Back presses go to the listener first; otherwise they trigger the animated exit,
 * which is refused while any bg_layout animation is still running.
 */
package com.dortefen.share.views;

import android.app.Activity;
import android.app.Dialog;
import com.dortefen.views.DialogOvershootInterpolator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.utils.WubaHandler;

public class ShareTransitionDialog extends Dialog implements Animation.AnimationListener {
    private static final String TAG = ShareTransitionDialog.class.getSimpleName();
    private Context mContext;
    View mCancelLayout;
    View mBgLayout;
    /**
     * Counts starts of mAnimationIn and is posted as the message code. From 0, the second start
     * posts 2, the only code the handler acts on. dismissOut sets it to -1, so after an exit three
     * more starts (0, 1, 2) are needed to reach 2 again.
     */
    int index = 0;
    Animation mAnimationIn;
    Animation mAnimationOut;
    TransitionDialogListener mTransitionDialogListener;
    /**
     * endActivity runs after the exit animation has dismissed the dialog. onTransitionDialogBack
     * lets the host consume a back press by returning true.
     */
    public interface TransitionDialogListener {
        void endActivity();
        void showAfterAnimation();
        boolean onTransitionDialogBack();
    }
    public ShareTransitionDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mBgLayout = findViewById(R.id.bg_layout);
        mAnimationIn = AnimationUtils.loadAnimation(context, R.anim.share_store_dialog_in);
        mAnimationIn.setInterpolator(new DialogOvershootInterpolator());
        mAnimationIn.setAnimationListener(this);

        mAnimationOut = AnimationUtils.loadAnimation(context, R.anim.share_store_dialog_out);
        // Both animations report to this dialog, and the callbacks tell them apart by object
        // identity.
        mAnimationOut.setAnimationListener(this);
    }
    public void setTransitionDialogListener(TransitionDialogListener transitionDialogListener) {
        mTransitionDialogListener = transitionDialogListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Loads a new enter animation instead of reusing mAnimationIn. Because it is a different
     * object, its start fails the identity check in onAnimationStart and does not bump index
     * again.
     */
    private Animation getAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.share_store_dialog_in);
        animation.setInterpolator(new DialogOvershootInterpolator());
        animation.setAnimationListener(this);
        return animation;
    }
    public void dismissOut() {
        // A back press during the enter animation is dropped here, because bg_layout still holds
        // an unfinished animation.
        if (!animationIsEnd()) {
            return;
        }
        // Moves index off the counting sequence; the exit animation itself never increments it.
        index = -1;
        findViewById(R.id.bg_layout).startAnimation(mAnimationOut);
    }
    @Override
    public void onAnimationStart(Animation animation) {
        ShareLogger.info(TAG, "onAnimationStart.......");
        if (animation == mAnimationIn) {
            index++;
            // For example, on the first show index goes from 0 to 1, and message 1 is posted and
            // ignored.
            mHandler.sendEmptyMessageDelayed(index, 100);
        }
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mAnimationOut) {
            ShareLogger.info(TAG, "onAnimationEnd.......");
            // The cast requires the context to be an Activity. When it is already finishing,
            // neither dismiss nor endActivity runs.
            if (mContext != null){
                if(!((Activity) mContext).isFinishing()){
                    dismiss();
                    if (mTransitionDialogListener != null) {
                        mTransitionDialogListener.endActivity();
                    }
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        ShareLogger.info(TAG, "dialog onKeyDown");

        if(mTransitionDialogListener!=null){
            // A listener returning true keeps the dialog open. Otherwise the exit animation runs
            // instead of the default immediate cancel.
            if(mTransitionDialogListener.onTransitionDialogBack()){
                return;
            }
        }
        dismissOut();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void show() {
        super.show();
        // Resetting lets the same Animation object replay on every show.
        mAnimationIn.reset();
        // When the window is up, the animation starts now. Otherwise setAnimation attaches it so
        // it runs when the view is next drawn.
        if(isShowing()) {
            findViewById(R.id.bg_layout).startAnimation(mAnimationIn);
        }else{
            findViewById(R.id.bg_layout).setAnimation(mAnimationIn);
        }

    }
    /**
     * Returns true when bg_layout has no animation attached or its current one has ended.
     */
    public boolean animationIsEnd() {
        Animation animation = findViewById(R.id.bg_layout).getAnimation();
        if (animation == null || animation.hasEnded()) {
            return true;
        }
        return false;
    }
    WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            // Reports finished for a null context or for an Activity context that is finishing.
            if (getContext() == null) {
                return true;
            }
            if ((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
                return true;
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            ShareLogger.debug(TAG, "handleMessgae: msg.what=" + msg.what);
            switch (msg.what) {
                // Only code 2 does anything: it animates content_layout with a fresh enter
                // animation.
                case 2:
                    Animation mAnimationIn = getAnimation();
                    findViewById(R.id.content_layout).startAnimation(mAnimationIn);
                    break;
                default:
                    break;
            }
        }
    };
}
