package com.dortefen.town.supportor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number text that rolls up to its new value: setText the target, then start() counts from the
 * value shown before to the target. The speed sets the length of the roll.
 */
public class RandomTextView extends AppCompatTextView {
    private static final long STEP_MILLIS = 400;
    private long shownValue;
    private int speeds = 1;
    private ValueAnimator animator;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static long parse(CharSequence text) {
        try {
            return Long.parseLong(String.valueOf(text).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public void setSpeeds(int speeds) {
        this.speeds = Math.max(1, speeds);
    }

    public void start() {
        final long from = shownValue;
        destroy();
        final long target = parse(getText());
        if (from == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(STEP_MILLIS * speeds);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                long value = from + (long) ((target - from) * f);
                RandomTextView.super.setText(String.valueOf(f >= 1f ? target : value), BufferType.NORMAL);
            }
        });
        animator.start();
        shownValue = target;
    }

    /** Stops a running roll and takes the current text as the shown value. */
    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        shownValue = parse(getText());
    }
}
