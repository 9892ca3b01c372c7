/*
 * Animation that moves a view along a parabola: x travels linearly to twice the resolved X delta,
 * while y reaches the Y delta at the midpoint and returns to 0 at the end. Both deltas are
 * resolved in initialize, which the framework calls before applyTransformation.
 */
package com.dortefen.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ParabolaTranslateAnimation extends Animation {

    private float fromXValue;
    private float fromYValue;
    private float deltaX;
    private float deltaY;

    private int fromXType = ABSOLUTE;
    private int fromYType = ABSOLUTE;

    public ParabolaTranslateAnimation(float fromXDelta, float fromYDelta) {
        this.fromXValue = fromXDelta;
        this.fromYValue = fromYDelta;
        this.fromXType = ABSOLUTE;
        this.fromYType = ABSOLUTE;
    }

    public ParabolaTranslateAnimation(int fromXType, float fromXValue,
                                      int fromYType, float fromYValue) {

        this.fromXValue = fromXValue;
        this.fromYValue = fromYValue;
        this.fromXType = fromXType;
        this.fromYType = fromYType;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // E.g. deltaX 50 gives dx 50 at t=0.5 and 100 at t=1.
        float dx = deltaX * 2 * interpolatedTime;
        // E.g. deltaY 100 gives 75 at t=0.25, 100 at t=0.5 and 0 at t=1.
        float dy = deltaY * 4 * interpolatedTime * (1 - interpolatedTime);
        // setTranslate replaces the matrix contents rather than adding to them.
        t.getMatrix().setTranslate(dx, dy);

    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // ABSOLUTE keeps the value as pixels; the relative types scale it by the view's or the
        // parent's size.
        deltaX = resolveSize(fromXType, fromXValue, width, parentWidth);
        deltaY = resolveSize(fromYType, fromYValue, height, parentHeight);

    }

}
