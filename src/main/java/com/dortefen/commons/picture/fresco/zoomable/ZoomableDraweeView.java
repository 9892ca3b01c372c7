/*
 * Image view whose zoom and pan live in one Matrix, which onDraw concatenates onto the canvas
 * before drawing the image. Touches go first to a scale detector, which multiplies mScale within 1
 * to 4 around the pinch focus. They then go to a gesture detector that pans while zoomed, toggles
 * between 1x and 2x on double tap, and forwards single taps and long presses. After every change,
 * limit clamps the translation so the scaled content still covers the view. mScale must stay equal
 * to the matrix scale for that clamp to be right.
 */
package com.dortefen.commons.picture.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that zooms with two fingers (1x to 4x), pans while zoomed, toggles zoom on double tap
 * and passes taps to the listener set with setTapListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3 a pinch factor of 2 targets 6, which is clamped to 4, so the
                // matrix is scaled by 4/3 and mScale becomes 4.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = target / mScale;
                mScale = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the focus point can pull an edge inside the view; the clamp puts
                // it back.
                limit();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x no pan is taken, and returning false leaves the event to other handlers.
                if (mScale <= 1f) {
                    return false;
                }
                mMatrix.postTranslate(-dx, -dy);
                limit();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    reset();
                } else {
                    mScale = 2f;
                    // setScale replaces the whole matrix, dropping any earlier pan, and zooms
                    // about the tapped point.
                    mMatrix.setScale(2f, 2f, e.getX(), e.getY());
                    limit();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a confirmed single tap is forwarded, so a double tap doesn't also reach the
                // listener.
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onLongPress(e);
                }
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        mTapListener = listener;
    }

    public float getScale() {
        return mScale;
    }

    public void reset() {
        mScale = 1f;
        mMatrix.reset();
        invalidate();
    }

    /** Keeps the zoomed content covering the view. */
    private void limit() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The allowed translation runs from 0 down to size minus size times scale. Example: width
        // 1000 at scale 2 allows tx from -1000 to 0, so a tx of 200 becomes 0.
        float maxX = 0, minX = getWidth() - getWidth() * mScale;
        float maxY = 0, minY = getHeight() - getHeight() * mScale;
        float tx = Math.min(maxX, Math.max(minX, values[Matrix.MTRANS_X]));
        float ty = Math.min(maxY, Math.max(minY, values[Matrix.MTRANS_Y]));
        // Translates by the difference only, so the scale part of the matrix is untouched.
        mMatrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        // |= always evaluates the right side, so both detectors see every event; || would skip the
        // gesture detector after a scale.
        handled |= mGestureDetector.onTouchEvent(event);
        if (mScale > 1f && getParent() != null) {
            // Keeps a scrolling parent from taking the drag while zoomed, so pans reach this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The matrix is applied to the canvas, not the drawable, so the image's own bounds are
        // unchanged.
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
