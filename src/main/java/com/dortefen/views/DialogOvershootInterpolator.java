/*
 * Interpolator that follows (1+tension)·sin(πx) up to a peak of 1+tension at the midpoint, then a
 * parabola easing back to exactly 1 at the end; the default tension 0.03 peaks at 1.03.
 */
package com.dortefen.views;

import android.view.animation.OvershootInterpolator;

public class DialogOvershootInterpolator extends OvershootInterpolator {
	private final float mTension;
    public DialogOvershootInterpolator() {
    	mTension = 0.03f;
    }
    public DialogOvershootInterpolator(float tension) {
    	mTension = tension;
    }
   @Override
    public float getInterpolation(float input) {
       if (input < 0.5) {
        	return (float) ((mTension + 1) * Math.sin(input * Math.PI));
        } else {
        	return 1 + mTension * 4 * input * (input - 2) + mTension * 4;
        }
    }

}
