/*
 * Interpolates so the value rises past 1 by the tension at the midpoint, then settles back to
 * exactly 1.
 */
package com.dortefen.views;

import android.view.animation.OvershootInterpolator;

/**
 * 前半段按正弦曲线超出，后半段按抛物线回落到 1
 */
public class OvershootEaseInterpolator extends OvershootInterpolator {
    private final float mTension;

    public OvershootEaseInterpolator() {
        mTension = 0.03f;
    }

    public OvershootEaseInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f)
            return (float) (Math.sin(t * Math.PI) * (mTension + 1));
        else {
            // With tension 0.03, t=0.5 gives 1.03 like the sine branch, and t=1 gives exactly 1.
            return (mTension * 4) * (t) * (t - 2) + 1 + (mTension * 4);
        }
    }
}
