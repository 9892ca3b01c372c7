package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A dialog whose content plays an animation when shown and another before it closes
 * (dismissOut). Back first asks the listener, which may take it; otherwise the dialog closes
 * with its out animation. Without animations it shows and closes at once.
 */
public class TransitionDialog extends Dialog implements Animation.AnimationListener {

    public interface TransitionDialogListener {
        /** @return true when back was handled and the dialog stays */
        boolean onTransitionDialogBack();

        /** Called when the in animation has ended. */
        void showAfterAnimation();
    }

    /** The same callbacks under the name some screens use. */
    public interface TransitionListener extends TransitionDialogListener {
    }

    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private TransitionDialogListener mListener;
    private boolean mClosing;

    public TransitionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTransitionAnimation(Animation in, Animation out) {
        mAnimationIn = in;
        mAnimationOut = out;
        if (mAnimationIn != null) {
            mAnimationIn.setAnimationListener(this);
        }
        if (mAnimationOut != null) {
            mAnimationOut.setAnimationListener(this);
        }
    }

    public void setTransitionDialogListener(TransitionDialogListener listener) {
        mListener = listener;
    }

    public void setTransitionListener(TransitionListener listener) {
        mListener = listener;
    }

    private View contentRoot() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        return content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    @Override
    public void show() {
        mClosing = false;
        super.show();
        View root = contentRoot();
        if (mAnimationIn != null && root != null) {
            mAnimationIn.reset();
            root.startAnimation(mAnimationIn);
        } else if (mListener != null) {
            mListener.showAfterAnimation();
        }
    }

    /** Closes the dialog after its out animation. */
    public void dismissOut() {
        if (mClosing || !isShowing()) {
            return;
        }
        View root = contentRoot();
        if (mAnimationOut != null && root != null) {
            mClosing = true;
            mAnimationOut.reset();
            root.startAnimation(mAnimationOut);
        } else {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (mListener != null && mListener.onTransitionDialogBack()) {
            return;
        }
        dismissOut();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mAnimationOut && mClosing) {
            mClosing = false;
            if (isShowing()) {
                dismiss();
            }
        } else if (animation == mAnimationIn && mListener != null) {
            mListener.showAfterAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
