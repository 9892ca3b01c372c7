/*
 * Interpolator that rises along a scaled sine to 1 + tension at t = 0.5 and then falls along a
 * parabola to exactly 1 at t = 1; with the default tension of 0.03 it peaks at 1.03.
 */
package com.dortefen.loginsdk.views;

import android.view.animation.OvershootInterpolator;

public class OvershootTensionInterpolator extends OvershootInterpolator {

    private final float tension;

    public OvershootTensionInterpolator() {
        tension = 0.03f;
    }

    public OvershootTensionInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float t) {

        if (t < 0.5) {
            return (float) ((tension + 1) * Math.sin(t * Math.PI));
        } else {
            return 4 * tension * t * (t - 2) + 1 + 4 * tension;
        }
    }
}
