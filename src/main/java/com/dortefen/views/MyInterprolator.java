/*
 * Interpolator computing 2t²−2t+1, which is 1 at both ends and dips to 0.5 at the midpoint.
 */
package com.dortefen.views;

import android.view.animation.Interpolator;

public class MyInterprolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        float doubled = 2.0f * t;
        return t * doubled - doubled + 1;
    }

}
