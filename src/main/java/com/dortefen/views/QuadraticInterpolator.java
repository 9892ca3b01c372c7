package com.dortefen.views;

import android.view.animation.Interpolator;

/**
 * This class calculate animation parameter of view
 * 开始和结束时为 1，中间时为 0.5
 */
public class QuadraticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // The curve dips to 0.5 at mid-input and is 1 at both ends, so the animated value starts
        // and ends at its full value.
        return 2.f * input * input - 2.f * input + 1.f;
    }
}
