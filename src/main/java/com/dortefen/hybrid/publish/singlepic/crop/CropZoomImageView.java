/*
 * Moves and scales the bitmap through a single Matrix. fitToWindow sets the base scale whenever
 * the bitmap or the view size changes, a pinch multiplies it within minScale to four times
 * minScale around the pinch focus, and a drag translates it. After each change keepWindowCovered
 * shifts the image so no gap shows inside the square window. getCroppedBitmap renders the view and
 * cuts out that square, so it returns what is on screen.
 */
package com.dortefen.hybrid.publish.singlepic.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image under CropBorderView's window: pinch to zoom and drag to pan, always keeping the
 * centred square window (as wide as the view) covered. getCroppedBitmap returns that square.
 */
public class CropZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE_FACTOR = 4f;

    /**
     * Holds only scale and translation, and x and y always get the same factor, so MSCALE_X alone
     * gives the zoom.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale at which the image just covers the window; a pinch cannot go below it or past four
     * times it.
     */
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public CropZoomImageView(Context context) {
        this(context, null);
    }

    public CropZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Example: minScale 0.5, current 1.8 and factor 1.25 give 2.25, which is capped at
                // 2.0, so the matrix is scaled by 2.0/1.8 around the focus.
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepWindowCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Every new bitmap resets zoom and pan.
        fitToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToWindow();
    }

    /**
     * The smallest scale at which the image covers the window, centred.
     */
    private void fitToWindow() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float side = getWidth();
        // The larger ratio makes the shorter image side fill the window width: an 800x400 image in
        // a 400-wide view gives max(0.5, 1.0) = 1.0, so the image keeps its 800x400 size.
        minScale = Math.max(side / d.getIntrinsicWidth(), side / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centring in the whole view also centres on the window, which is centred vertically.
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * minScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * minScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF window() {
        // A square as wide as the view, centred vertically; top goes negative when the view is
        // wider than tall.
        float top = (getHeight() - getWidth()) / 2f;
        return new RectF(0, top, getWidth(), top + getWidth());
    }

    private void keepWindowCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        RectF window = window();
        float dx = 0;
        float dy = 0;
        // Left and top gaps are tested first, so at most one side of each axis is corrected per
        // call.
        if (image.left > window.left) {
            dx = window.left - image.left;
        } else if (image.right < window.right) {
            dx = window.right - image.right;
        }
        if (image.top > window.top) {
            dy = window.top - image.top;
        } else if (image.bottom < window.bottom) {
            dy = window.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and panning is skipped while it reports a
        // pinch in progress.
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // The pan point is the average of all pointers, so a two-finger drag also pans.
        x /= count;
        y /= count;
        // Adding or lifting a finger makes the average jump, so the reference point is reset first
        // to avoid a sudden move.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepWindowCovered();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The next down then counts as a pointer change and starts a fresh reference
                // point.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Always consumes the event, so the whole gesture stays with this view.
        return true;
    }

    /**
     * The part of the image inside the window, at the view's pixel size; null before layout.
     */
    public Bitmap getCroppedBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view with its matrix makes the crop match the screen, at view resolution
        // rather than the source bitmap's.
        draw(new Canvas(whole));
        RectF window = window();
        int top = Math.max(0, (int) window.top);
        // If the view is wider than tall, top becomes 0 and the side shrinks to the view height.
        int side = Math.min(getWidth(), getHeight() - top);
        Bitmap cropped = Bitmap.createBitmap(whole, 0, top, side, side);
        // createBitmap may return the source itself when the area is the whole bitmap, so the full
        // render is recycled only when a separate copy was made.
        if (cropped != whole) {
            whole.recycle();
        }
        return cropped;
    }
}
