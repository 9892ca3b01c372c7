/*
 * Loading spinner that draws two arcs and animates them by computing angles from elapsed time,
 * with no Animation object involved. show() starts a RotateState clock and invalidates. Each draw
 * pass calls computeScroll, which asks the clock for a frame, recomputes the angles and posts
 * another invalidate. That loop keeps running until hide() marks the clock finished. Radii, stroke
 * widths, colours and cycle duration come from XML attributes; radii and strokes are in dp.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.R;

public class RotateLoadingView extends View implements LoadingView2 {
    private static final String TAG = "RotateLoadingView";
    /**
     * The arc angles, in degrees, are written by updateAngles and read by drawArcs.
     */
    private float startAngle, sweepAngle, innerStartAngle, innerSweepAngle;
    private float outerRadius = 40;
    private float innerRadius = 27;

    private Paint outerPaint;
    private Paint innerPaint;

    private RectF outerRect;
    private RectF innerRect;

    private RotateState animState;

    private Context context;

    private int duration;

    public RotateLoadingView(Context context) {
        this(context, null);
    }


    public RotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoadingView);
        a.getFloat(R.styleable.RotateLoadingView_inner_radius, 13);
        float innerStrokeWidth = a.getFloat(R.styleable.RotateLoadingView_inner_stroke_width, 2);

        // Radii are kept in dp and converted to pixels only in onSizeChanged.
        float outerRadius = a.getFloat(R.styleable.RotateLoadingView_outer_radius, 40);
        float innerRadius = a.getFloat(R.styleable.RotateLoadingView_inner_radius, 27);
        int innerColor = a.getColor(R.styleable.RotateLoadingView_inner_circle_color, 0xFFFF9D00);
        int outerColor = a.getColor(R.styleable.RotateLoadingView_outer_circle_color, 0xFFFF552E);
        float outerStrokeWidth = a.getFloat(R.styleable.RotateLoadingView_outer_stroke_width, 2);
        int duration = a.getInteger(R.styleable.RotateLoadingView_circle_rotate_duration, 3000);
        a.recycle();
        this.duration = duration;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;

        outerPaint = new Paint();
        outerPaint.setColor(outerColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are converted once here, so a density change needs a new view.
        outerPaint.setStrokeWidth(dpToPx(context, outerStrokeWidth));

        innerPaint = new Paint();
        innerPaint.setColor(innerColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStrokeWidth(dpToPx(context, innerStrokeWidth));
        innerPaint.setStyle(Paint.Style.STROKE);
        animState = new RotateState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArcs(canvas);
    }

    private void drawArcs(Canvas canvas) {
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, outerPaint);
        canvas.drawArc(innerRect, innerStartAngle, innerSweepAngle, false, innerPaint);
    }

    /**
     * Truncates toward zero. For example, 2 dp at density 2.75 gives 5.5, which becomes 5 px.
     */
    public int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) value;
    }

    @Override
    public void computeScroll() {

        // Each frame posts the next one. Once update() returns false, no further invalidate is
        // posted, so the last drawn angles stay on screen.
        if (animState.update()) {
            updateAngles(animState);
            postInvalidate();
        }
    }

    /**
     * Splits one cycle of duration ms into nine slots, each d/9 long. The head (centerSweep) eases
     * in to 90 degrees over two slots. It then moves linearly to 270 degrees over two more and
     * eases out to 360 degrees by slot six. The tail (endSweep) follows the same curve three slots
     * later, ending at 360 degrees when the cycle ends. k is the linear speed: 3240/(4d) degrees
     * per ms, or 0.27 for d=3000. Here left holds the elapsed milliseconds.
     */
    private void updateAngles(RotateState animState) {
        int duration = animState.getDuration();
        int left = animState.getElapsed();
        float a = 360.0f * 9;
        float k = a / (duration * 4);
        float perTime = duration / 9.0f;
        float centerSweep = 0.0f;
        float maxSweep = 90.0f;
        // Worked example with d=3000 and t=1500. t is past 4*perTime (1333.3), so x=500 and
        // 2.25*500²*0.27/3000 is 50.625. That gives centerSweep 360-50.625=309.375.
        if (left < perTime * 2) {
            centerSweep = 2.25f * left * left / duration * k;
        }
        if (left >= 2 * perTime && left < 4 * perTime) {
            centerSweep += (left - 2 * perTime) * k + 90.0f;
        }
        if (left > 4 * perTime) {
            float x = 6 * perTime - left;
            centerSweep = 360.0f - (2.25f * x * x * k / duration);
        }
        if (left > 6 * perTime) {
            centerSweep = 360.0f;
        }
        float endSweep = 0.0f;
        int state = -1;
        if (left < 3 * perTime) {
            state = -1;
        } else if (left == 3 * perTime) {
            state = 0;
        } else {
            state = 1;
        }
        // For the same t=1500, t lies between 3*perTime and 5*perTime, so endSweep is
        // 2.25*500²*0.27/3000 = 50.625.
        if (left > 3 * perTime && left < 5 * perTime) {
            endSweep += 2.25f * (left - 3 * perTime) * (left - 3 * perTime) * k / duration;
        }
        if (left > 5 * perTime && left < 7 * perTime) {
            endSweep += k * (left - 5 * perTime) + maxSweep;
        }
        if (left > 7 * perTime) {
            float y = duration - left;
            endSweep = 360.0f - 2.25f * y * y / duration * k;
        }
        // Both arcs get the same length, head minus tail, and sit 180 degrees apart. For t=1500
        // the sweep is 258.75, the outer arc starts at 230.625 and the inner arc at 50.625.
        this.startAngle = endSweep + 180.0f;
        this.sweepAngle = centerSweep - endSweep;
        this.innerStartAngle = 0.0f + endSweep;
        this.innerSweepAngle = this.sweepAngle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float outer = dpToPx(context, outerRadius);
        float inner = dpToPx(context, innerRadius);
        // This only logs; drawing proceeds even when the arcs do not fit.
        if (Math.max(outer * 2, inner * 2) > Math.min(w, h)) {
            HybridLog.infoFormatted(TAG, "the size of RotateLoadingView must bigger then inner cicle");
        }
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;
        // outerRect, drawn with outerPaint, gets the inner radius, while innerRect gets the outer
        // radius. Both are centred in the view.
        outerRect = new RectF(centerX - inner, centerY - inner, centerX + inner, centerY + inner);
        innerRect = new RectF(centerX - outer, centerY - outer, centerX + outer, centerY + outer);
    }

    @Override
    public void show() {
        // A running clock is restarted from zero, so calling show() again resets the arcs to the
        // start of a cycle.
        if (!animState.isFinished()) {
            animState.setFinished(true);
        }
        animState.start(duration);
        invalidate();
    }

    @Override
    public void hide() {
        // Only marks the clock finished. The next computeScroll then posts no more frames.
        animState.setFinished(true);
    }

    /**
     * Clock for the spinner. It stores when the current cycle began and how many cycles have run,
     * and it restarts the cycle once its duration has passed.
     */
    static class RotateState {
        private boolean finished = true;
        private int duration;
        private int maxRepeat;
        private int currentRepeat = 1;
        private long startTime;

        public final boolean isFinished() {
            return this.finished;
        }

        public final void setFinished(boolean f) {
            this.finished = f;
        }

        public final int getDuration() {
            return this.duration;
        }

        public boolean update() {
            if (finished)
                return false;
            int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            // Past the duration, the start time is reset while repeats remain. Otherwise no frame
            // is produced, although finished stays false.
            if (elapsed > duration) {
                if (currentRepeat < maxRepeat) {
                    this.restartCycle();
                    currentRepeat += 1;
                } else {
                    return false;
                }
            }
            return true;
        }

        public void start(int duration) {
            // Integer.MAX_VALUE repeats makes the spin effectively endless until hide().
            this.startRepeat(duration, Integer.MAX_VALUE);
        }

        public void startRepeat(int duration, int maxRepeat) {
            this.finished = false;
            this.duration = duration;
            this.maxRepeat = maxRepeat;
            startTime = AnimationUtils.currentAnimationTimeMillis();
        }

        private void restartCycle() {
            this.finished = false;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
        }

        /**
         * Read from the clock again, so the value can differ slightly from the one update() just
         * checked.
         */
        public int getElapsed() {
            return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        }

    }
}
