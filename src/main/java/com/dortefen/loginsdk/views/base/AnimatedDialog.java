/*
 * Shows a dialog whose content view plays an enter animation when shown and an exit animation
 * before dismissing. show() starts the enter animation. onAnimationEnd routes by identity, either
 * to Callback2.onEnterEnd or to dismiss(). dismissWithAnimation refuses to start while any
 * animation on the content view is unfinished. Back presses can be intercepted by the callback,
 * and setAnimations can swap either animation or pass null to skip it.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * animated dialog, dialog, Because animation is the need to ensure the next item you need only in the animation finished
 * 
 */
public class AnimatedDialog extends Dialog implements Animation.AnimationListener {
    /**
     * Initialized in a field initializer with getContext(), which works because Java runs field
     * initializers after the super constructor.
     */
    Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), 2130772046);

    Animation exitAnimation;
    Callback2 callback;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public AnimatedDialog(Context context, int theme) {
        super(context, theme);

        enterAnimation.setAnimationListener(this);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), 2130772047);
        exitAnimation.setAnimationListener(this);

        // Key code 84 is consumed here; all other keys return false and get normal handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == 84) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan mode is set in onCreate rather than in the constructor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Plays the exit animation and dismisses the dialog when it ends;
     * does nothing while an animation is still running.
     */
    public void dismissWithAnimation() {
        if (!isAnimationFinished()) {
            return;
        }
        // A null exit animation, possible via setAnimations, dismisses at once.
        if (exitAnimation == null) {
            dismiss();
            return;
        }
        exitAnimation.reset();
        // The exit animation plays on the same view as the enter animation, so the guard above
        // sees either one.
        View contentView = findViewById(2131296277);
        contentView.startAnimation(exitAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if (animation == exitAnimation) {
            LOGGER.d("LoginSDK", "onAnimationEnd.......");
            // Dismiss happens only once the exit animation has ended, so the view stays visible
            // while it plays.
            dismiss();
        } else if (animation == enterAnimation) {
            if (callback != null) {
                callback.onEnterEnd();
            }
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
        LOGGER.d("LoginSDK", "dialog onKeyDown");
        // A true return consumes the press entirely; otherwise the dialog leaves through
        // dismissWithAnimation, not the default cancel.
        if (callback != null) {
            boolean x = callback.interceptBack();
            if (x) {
                return;
            }
        }
        dismissWithAnimation();
    }

    /**
     * Takes effect at the next show or dismissWithAnimation; null disables that animation.
     */
    public void setAnimations(Animation enterAnim, Animation exitAnim) {
        enterAnimation = enterAnim;
        if (enterAnimation != null)
            enterAnimation.setAnimationListener(this);

        exitAnimation = exitAnim;
        if (exitAnimation != null)
            exitAnimation.setAnimationListener(this);
    }

    /**
     * Alp ha animation when the start, layered way the setAnimation must be opened and closed,
     * startAnimation must content view shows, or have no way of closing.
     */
    @Override
    public void show() {
        super.show();

        // With no enter animation, onEnterEnd is never called.
        if (enterAnimation == null)
            return;

        enterAnimation.reset();

        View contentView = findViewById(2131296277);
        if (isShowing()) {
            contentView.startAnimation(enterAnimation);
        } else {
            // 会在第一次调用 onAnimationEnd
            contentView.setAnimation(enterAnimation);
        }
    }

    public boolean isAnimationFinished() {
        View contentView = findViewById(2131296277);
        Animation animation = contentView.getAnimation();
        return !(animation != null && !animation.hasEnded());
    }

    public interface Callback2 {

        /**
         * Called from onAnimationEnd when the enter animation finishes.
         */
        void onEnterEnd();

        /**
         * 是否拦截back事件
         *
         * @return true表示拦截back事件
         */
        boolean interceptBack();
    }

}
