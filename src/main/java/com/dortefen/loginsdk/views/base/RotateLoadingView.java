/*
 * Draws a 270-degree arc in a 4 dp stroke, inset by the stroke width so the stroke stays inside
 * the view. While running, each draw advances the start angle 10 degrees and asks for another
 * frame, so the speed follows the frame rate: at 60 frames a second that is 600 degrees, a full
 * turn in 0.6 s.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc: startLoading sets it turning, stopLoading halts it.
 */
public class RotateLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private boolean running;

    public RotateLoadingView(Context context) {
        this(context, null);
    }

    public RotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFF552E);
    }

    public void startLoading() {
        running = true;
        invalidate();
    }

    public void stopLoading() {
        // Only clears the flag: the next draw schedules no further frame and the arc stays at its
        // last angle.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (running) {
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
