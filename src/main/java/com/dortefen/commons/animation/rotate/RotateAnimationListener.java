/*
 * Animation listener that calls a RotateListener when an animation ends, but only for order values
 * 2 and 4, which RotateUtils assigns to its two start rotations.
 */
package com.dortefen.commons.animation.rotate;

import android.view.animation.Animation;

public class RotateAnimationListener implements Animation.AnimationListener {

    private RotateListener mRotateListener;

    public void setRotateListener(RotateListener rotaterListener){
        mRotateListener = rotaterListener;
    }

    private int order;

    public RotateAnimationListener(int order) {
        this.order = order;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        doSomethingOnEnd(order);
    }

    /**
     * Any other order, or a missing listener, makes this call do nothing.
     */
    public void doSomethingOnEnd(int order){
        if (order == 2 || order == 4) {
            if (mRotateListener != null) {
                mRotateListener.rotate();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
