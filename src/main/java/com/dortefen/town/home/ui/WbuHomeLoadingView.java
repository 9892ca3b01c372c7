/*
 * Spins the image with one RotateAnimation, created on the first play and reused after. It makes a
 * full 0 to 360 degree turn every 800 ms at constant speed and repeats until stop clears it.
 */
package com.dortefen.town.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The pull-to-refresh spinner of the home list: play() spins it, stop() halts it.
 */
public class WbuHomeLoadingView extends AppCompatImageView {
    private RotateAnimation rotation;

    public WbuHomeLoadingView(Context context) {
        super(context);
    }

    public WbuHomeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        if (rotation == null) {
            // The 0.5f RELATIVE_TO_SELF pivots put the rotation centre at the view's middle,
            // whatever its size.
            rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(800);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotation);
    }

    public void stop() {
        clearAnimation();
    }
}
