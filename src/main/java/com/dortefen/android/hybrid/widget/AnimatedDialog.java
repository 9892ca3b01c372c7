/*
 * A dialog that runs an enter animation on a foreground view when shown and closes only after its
 * exit animation ends. Either animation can be replaced or removed through setAnimations. Back
 * presses go through an optional AnimationCallback, which can consume them; otherwise they start
 * the animated dismissal. The callback is also told when the enter animation finishes, and the
 * search key is swallowed.
 */
package com.dortefen.android.hybrid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

/**
 * @Description: 带有动画效果的Dialog
 */
public class AnimatedDialog extends Dialog implements AnimationListener {

    AnimationCallback callback;

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * This field initializer runs right after the super constructor, so getContext() already
     * returns the context passed to it.
     */
    Animation enterAnimation = AnimationUtils.loadAnimation(this.getContext(), 2130772025);
    Animation exitAnimation;

    public AnimatedDialog(Context context, int theme) {
        super(context, theme);
        enterAnimation.setAnimationListener(this);
        exitAnimation = AnimationUtils.loadAnimation(this.getContext(), 2130772026);
        exitAnimation.setAnimationListener(this);

        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; every other key keeps its default
                // handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() == null) {
            return;
        }
        // Pan mode shifts the window so the focused field stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void dismissWithAnimation() {
        // Ignored while the foreground view is still animating, so repeated calls during a
        // transition do nothing.
        if (!isAnimationFinished()) {
            return;
        }
        // After setAnimations with a null exit animation, the dialog closes at once.
        if (null == exitAnimation) {
            dismiss();
        } else {
            exitAnimation.reset();
            View foreground = this.findViewById(2131296277);
            foreground.startAnimation(exitAnimation);
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == exitAnimation) {
            dismiss();
        } else if (animation == enterAnimation) {
            // onShown fires only when an enter animation completes, so it is never called once
            // enterAnimation is null.
            if (null != callback) {
                callback.onShown();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public interface AnimationCallback {
        boolean interceptBackPress();

        void onShown();
    }

    @Override
    public void onBackPressed() {
        if (null != callback && callback.interceptBackPress()) {
            return;
        }
        // Unlike the default back handling, this always goes through dismissWithAnimation.
        this.dismissWithAnimation();
    }

    /**
     * Either argument may be null, and show() or dismissWithAnimation() then skips that animation.
     * Non-null animations get this dialog as their listener so onAnimationEnd can match them by
     * identity.
     */
    public void setAnimations(Animation enterAnimation, Animation exitAnimation) {
        this.enterAnimation = enterAnimation;
        if (null != this.enterAnimation) {
            this.enterAnimation.setAnimationListener(this);
        }
        this.exitAnimation = exitAnimation;
        if (null != this.exitAnimation) {
            this.exitAnimation.setAnimationListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        if (null == enterAnimation) {
            return;
        }
        enterAnimation.reset();
        if (this.isShowing()) {
            View foreground = this.findViewById(2131296277);
            foreground.startAnimation(this.enterAnimation);
        } else {
            View foreground = this.findViewById(2131296277);
            foreground.setAnimation(this.enterAnimation);
        }

    }

    public boolean isAnimationFinished() {
        View foreground = this.findViewById(2131296277);
        Animation animation = foreground.getAnimation();
        return (null == animation || animation.hasEnded());
    }
}
