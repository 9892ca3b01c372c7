/*
 * Draws its text rotated about the center of the padded content area, and can animate from its
 * current angle to a new one the shorter way round at 180 degrees per second. setDegreeAnimation
 * records the start angle, direction and end time. Each onDraw then advances the angle from the
 * elapsed time and invalidates again until the end time has passed.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;

public class RotateTextView extends TextView {

    private static final int HALF_TURN_DEGREES = 180;

    private int currentDegree = 0;
    private int startDegree = 0;
    private int targetDegree = 0;
    private boolean mClockwise = false;

    private long startTime = 0;
    private long endTime = 0;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDegreeAnimation(int degree) {
        // Keeps the remainder for non-negative input and adds 360 to a negative remainder, so -90
        // becomes 270.
        degree = degree >= 0 ? degree % 360 : (degree % 360 + 360);
        if (degree == targetDegree) {
            return;
        }

        targetDegree = degree;
        startDegree = currentDegree;

        startTime = AnimationUtils.currentAnimationTimeMillis();

        // Picks the shorter way: from 10 to 350 the raw difference of 340 becomes -20, so the
        // angle decreases, over 20 * 1000 / 180 = 111 ms.
        int difference = targetDegree - currentDegree;
        difference = difference < 0 ? difference + 360 : difference;
        difference = difference > HALF_TURN_DEGREES ? difference - 360
                : difference;

        mClockwise = difference >= 0;
        long deltaTime = Math.abs(difference) * 1000 / HALF_TURN_DEGREES;
        endTime = startTime + deltaTime;

        LOGGER.d("ly", "mStartDegree=" + startDegree + "; mTargetDegree="
                + targetDegree + "; deltaTime=" + (endTime - startTime));

        invalidate();
    }

    /**
     * Jumps straight to the angle with no animation; the value is stored as given, without the
     * normalization used above.
     */
    public void setDegree(int degree) {
        currentDegree = degree;
        targetDegree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentDegree != targetDegree) {
            long nowTime = AnimationUtils.currentAnimationTimeMillis();
            if (nowTime < endTime) {
                int deltaTime = (int) (nowTime - startTime);
                int diff = deltaTime;
                // Angle travelled so far at 180 degrees per second, so 500 ms gives 90.
                currentDegree = diff * HALF_TURN_DEGREES / 1000;
                currentDegree = (mClockwise ? startDegree + currentDegree
                        : startDegree - currentDegree);
                currentDegree = currentDegree >= 0 ? currentDegree % 360
                        : (currentDegree % 360 + 360);
                // Requests the next frame; the loop ends once the end time passes and the angle
                // snaps to the target.
                invalidate();
            } else {
                currentDegree = targetDegree;
            }
        }

        int mLeft = getPaddingLeft();
        int mTop = getPaddingTop();
        int mRight = getPaddingRight();
        int mBottom = getPaddingBottom();
        int contentWidth = getWidth() - mLeft - mRight;
        int contentHeight = getHeight() - mTop - mBottom;

        int sc = canvas.getSaveCount();
        canvas.save();

        canvas.translate(mLeft + contentWidth / 2, mTop + contentHeight / 2);
        // Negative because the canvas turns clockwise for positive angles, so a larger degree
        // turns the text counterclockwise; the translations around it make the content center the
        // pivot.
        canvas.rotate(-currentDegree);
        canvas.translate(-(mLeft + contentWidth / 2),
                -(mTop + contentHeight / 2));
        super.onDraw(canvas);
        // Restores the save count taken before save, which undoes the rotation for whatever draws
        // after this view.
        canvas.restoreToCount(sc);
    }

}
