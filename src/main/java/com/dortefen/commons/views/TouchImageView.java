/*
 * Keeps a zoom factor between 1 and 3, driven by a ScaleGestureDetector, and applies it through an
 * image matrix. While zoomed, the view uses the MATRIX scale type and one-finger drags pan the
 * image. Back at 1, it restores the plain layout.
 */
package com.dortefen.commons.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (1x to 3x) and pans while zoomed. isScaleThanOrig is
 * true while zoomed; isSelfRequestEvent tells a pager that this view wants the touch.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 3f;

    public boolean isScaleThanOrig;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;
    private boolean mSelfRequest;
    private ScaleType mBaseScaleType;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseScaleType = getScaleType();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new scale. At 2x, a gesture factor of 2 gives min(3, 4) = 3, so the
                // matrix is scaled by 3 / 2 = 1.5.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = target / mScale;
                mScale = target;
                // On the first zoom step, the matrix starts from the image matrix the current
                // scale type produced, and that scale type is saved to restore later.
                if (getScaleType() != ScaleType.MATRIX) {
                    mBaseScaleType = getScaleType();
                    mMatrix.set(getImageMatrix());
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    private void apply() {
        isScaleThanOrig = mScale > 1f;
        // Back at 1x the matrix is reset, which drops any pan, and the saved scale type takes over
        // again.
        if (!isScaleThanOrig) {
            mMatrix.reset();
            setImageMatrix(mMatrix);
            setScaleType(mBaseScaleType);
            return;
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
    }

    public boolean isSelfRequestEvent() {
        return mSelfRequest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so pinches are recognized alongside the pan
        // handling below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mSelfRequest = isScaleThanOrig;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScaleThanOrig && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // The last position moves on every MOVE, even without a pan, so a later pan starts
                // without a jump.
                mLastX = event.getX();
                mLastY = event.getY();
                // Multi-finger moves also claim the touch, so a pinch that starts at 1x is not
                // taken by a parent.
                mSelfRequest = isScaleThanOrig || event.getPointerCount() > 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelfRequest = false;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
