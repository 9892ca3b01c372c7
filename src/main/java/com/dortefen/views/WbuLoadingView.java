/*
 * Shows four dot images in a row and, while playing, squashes each one vertically in a repeating
 * wave. play starts one self-restarting animator per dot with staggered delays. stop ends them and
 * resets the dots so play can start again.
 */
package com.dortefen.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WbuLoadingView extends LinearLayout {

    private static final int[] DOT_RESOURCES = {
            R.drawable.progress_dot_1, R.drawable.progress_dot_2,
            R.drawable.progress_dot_3, R.drawable.progress_dot_4};

    private static final long ANIMATION_DURATION = 400;

    private List<ObjectAnimator> animators = new ArrayList<>();

    public WbuLoadingView(Context context) {
        super(context);
        init();
    }

    public WbuLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WbuLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        for (int id : DOT_RESOURCES) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 10 on each side of each dot.
            params.leftMargin = 10;
            params.rightMargin = 10;
            ImageView dotIv = new ImageView(getContext());
            dotIv.setImageResource(id);
            addView(dotIv, params);
        }
    }

    public void play() {
        // A second play while already animating is ignored.
        if (!animators.isEmpty()) {
            return;
        }
        for (int i = 0; i < DOT_RESOURCES.length; i++) {
            // Each dot shrinks to half height and back over 400 ms, starting 200 ms after the
            // previous dot: at 0, 200, 400 and 600 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(i), "scaleY", 1f, 0.5f, 1f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(200 * i);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarting after 600 ms gives every dot the same 1000 ms cycle, so the wave
                    // keeps its offsets.
                    animation.setStartDelay(200 * (DOT_RESOURCES.length - 1));
                    animation.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    animation.setStartDelay(200 * 2 * (DOT_RESOURCES.length - 1));
                }
            });
            animators.add(animator);
            animator.start();
        }
    }

    public void stop() {
        for (ObjectAnimator animator : animators) {
            // Listeners go first because end() fires onAnimationEnd, which would otherwise restart
            // the animator; end() leaves each dot at full height.
            animator.removeAllListeners();
            animator.end();
        }
        animators.clear();
    }
}
