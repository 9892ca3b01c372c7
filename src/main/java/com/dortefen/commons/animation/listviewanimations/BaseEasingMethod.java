package com.dortefen.commons.animation.listviewanimations;

import android.animation.TypeEvaluator;

/** An easing curve over a duration, as an animator evaluator. */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
    protected float mDuration;

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        return calculate(t, b, c, mDuration);
    }

    /** Value at time t of a change c from b over duration d. */
    public abstract Float calculate(float t, float b, float c, float d);
}
