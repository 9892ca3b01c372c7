/*
 * Draws a two-ring loading spinner: an inner and an outer stroked arc, both centered in the view,
 * whose start and sweep angles change over a repeating cycle. Sizes, colors, stroke widths and
 * cycle length come from styled attributes, and onSizeChanged builds the ring rectangles from the
 * radii in dp. startAnimation starts the nested timer. On each frame computeScroll asks the timer
 * whether to continue, recomputes the four angles in updateArcAngles and posts another invalidate,
 * so drawing keeps itself going until stopAnimation marks the timer finished.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dortefen.commons.log.LOGGER;

public class RotateLoadingView extends View implements com.dortefen.views.AnimationControl {

    private static final String TAG = "RotateLoadingView";
    /**
     * Radii and stroke widths are in dp and are converted to whole pixels with dpToPx before use.
     */
    private static final float DEFAULT_OUTER_RADIUS = 40.0f;
    private static final String DEFAULT_OUTER_COLOR = "#ff9d00";
    private static final float DEFAULT_OUTER_STROKE_WIDTH = 2.0f;

    private static final float DEFAULT_INNER_RADIUS = 27.0f;
    private static final String DEFAULT_INNER_COLOR = "#ff552e";
    private static final float DEFAULT_INNER_STROKE_WIDTH = 2.0f;

    /**
     * Length in milliseconds of one full cycle of the arc motion; the timer restarts the cycle
     * each time it ends.
     */
    private static final int DEFAULT_DURATION = 3000;

    /**
     * Radii stay in dp here; onSizeChanged converts them each time the size changes.
     */
    private float outerRadius = DEFAULT_OUTER_RADIUS;
    private float innerRadius = DEFAULT_INNER_RADIUS;
    private Paint innerPaint;

    private Paint outerPaint;
    private RectF innerRect;
    private RectF outerRect;

    private int duration;
    private RotateLoadingAnimator animator;

    /**
     * All four angles are in degrees, written by updateArcAngles and read by drawArcs; they stay 0
     * until the first animated frame.
     */
    private float innerStartAngle;
    private float outerStartAngle;
    private float innerSweepAngle;
    private float outerSweepAngle;
    private Context mContext;

    public RotateLoadingView(Context context) {
        super(context, null);
        mContext = context;
        initFromAttributes(context, null);
    }

    public RotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initFromAttributes(context, attrs);
    }

    /**
     * Reads the seven styled values by the indices listed below; any attribute that is absent
     * falls back to the matching DEFAULT_ constant.
     */
    private void initFromAttributes(Context context, AttributeSet attr) {
        // indices: 0 outer color, 1 outer radius, 2 outer stroke width, 3 duration,
        // 4 inner color, 5 inner radius, 6 inner stroke width
        TypedArray typedArray = context.obtainStyledAttributes(attr,
                new int[]{2130968667, 2130968668, 2130968669, 2130968742, 2130969200, 2130969201, 2130969202});
        typedArray.getFloat(5, 13.0f);
        float innerStrokeWidth = typedArray.getFloat(6,
                DEFAULT_INNER_STROKE_WIDTH);
        innerRadius = typedArray.getFloat(5, DEFAULT_INNER_RADIUS);
        int innerCircleColor = typedArray.getColor(4, Color.parseColor(DEFAULT_INNER_COLOR));

        duration = typedArray.getInteger(3, DEFAULT_DURATION);

        outerRadius = typedArray.getFloat(1, DEFAULT_OUTER_RADIUS);
        int outerColor = typedArray.getColor(0, Color.parseColor(DEFAULT_OUTER_COLOR));
        float outerStrokeWidth = typedArray.getFloat(2,
                DEFAULT_OUTER_STROKE_WIDTH);

        // Returns the TypedArray to the framework's pool, so no value may be read from it after
        // this line.
        typedArray.recycle();

        innerPaint = new Paint();
        innerPaint.setColor(innerCircleColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is converted from dp to whole pixels, and both paints use STROKE so
        // only the ring outline is painted.
        innerPaint.setStrokeWidth(dpToPx(context, innerStrokeWidth));

        outerPaint = new Paint();
        outerPaint.setColor(outerColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(dpToPx(context, outerStrokeWidth));
        outerPaint.setStyle(Paint.Style.STROKE);

        // The timer is created in the finished state and does nothing until startAnimation.
        animator = new RotateLoadingAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArcs(canvas);
    }

    /**
     * 绘制内圈 外圈
     *
     * @param canvas
     */
    private void drawArcs(Canvas canvas) {
        // Angles run clockwise from the 3 o'clock direction, and useCenter false draws only the
        // curved stroke, not a pie wedge; the rectangles are only set in onSizeChanged, so this
        // relies on a size having been assigned before the first draw.
        canvas.drawArc(innerRect, innerStartAngle, innerSweepAngle, false,
                innerPaint);
        canvas.drawArc(outerRect, outerStartAngle, outerSweepAngle, false,
                outerPaint);
    }

    /**
     * Truncates toward zero rather than rounding: 27 dp at density 2.625 gives 70.875, returned as
     * 70.
     */
    public int dpToPx(Context mContext, float dp) {
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
        return (int) pixels;
    }

    /**
     * View.draw calls this on each frame; once the timer reports false no further frame is
     * requested, and the last angles stay on screen.
     */
    @Override
    public void computeScroll() {
        if (animator.computeScrollOffset()) {
            updateArcAngles(animator);
            postInvalidate();
        }
    }

    /**
     * Each arc end follows an ease-in, constant-speed, ease-out path from 0 to 360 degrees. The
     * outer end moves during the first 6/9 of the cycle and the inner end during the last 6/9, so
     * the inner end lags by a third of the cycle, and the arcs grow and then shrink to nothing by
     * the end.
     */
    private void updateArcAngles(RotateLoadingAnimator animator) {
        int duration = animator.getDuration();
        int passed = animator.timePassed();

        // Degrees per millisecond in the linear phase, 810 / duration, which is 0.27 for 3000 ms;
        // the quadratic phases use the same factor, so the speed at the end of the ease-in equals
        // this rate and there is no jump in speed.
        float outerOffset = 3240.0f / (duration * 4);

        float duration_2div9 = duration / 9.0f * 2;
        float duration_4div9 = duration / 9.0f * 4;
        float duration_6div9 = duration / 9.0f * 6;

        float outerTotalAngle = 0;

        // Ease-in reaching exactly 90 at 2/9 of the duration: 666.7 ms of 3000 gives 2.25 * 666.7²
        // / 3000 * 0.27 = 90.
        if (passed < duration_2div9) {
            outerTotalAngle = (2.25f * (float) passed * passed / duration)
                    * outerOffset;
        }

        if (passed >= duration_2div9 && passed < duration_4div9) {
            // Linear from 90 at 2/9 to 270 at 4/9; at 1000 ms of 3000 this is 333.3 * 0.27 + 90 =
            // 180.
            outerTotalAngle = (passed - duration_2div9) * outerOffset + 90;
        }

        if (passed > duration_4div9) {
            // Ease-out mirroring the ease-in around 6/9: it equals 270 at 4/9 and reaches 360 at
            // 6/9.
            outerTotalAngle = (360 - 2.25f * ((duration_6div9 - passed) * (duration_6div9 - passed)
                    / duration)
                    * outerOffset);
        }

        if (passed > duration_6div9) {
            // Past 6/9 the outer end holds at 360, overriding the quadratic above, which would
            // fall again beyond its peak.
            outerTotalAngle = 360;
        }

        float duration_3div9 = duration / 9.0f * 3;
        float duration_5div9 = duration / 9.0f * 5;
        float duration_7div9 = duration / 9.0f * 7;
        float innerOffset = outerOffset;

        float innerTotalAngle = 0;

        // The inner end stays at 0 for the first third, then runs the same three phases shifted by
        // 3/9 of the duration, so it reaches 360 exactly at the end of the cycle.
        if (passed < duration_3div9) {
            innerTotalAngle = 0;
        }

        if (passed > duration_3div9 && passed < duration_5div9) {
            innerTotalAngle = (2.25f * ((passed - duration_3div9)
                    * (passed - duration_3div9) / duration))
                    * innerOffset;
        }

        if (passed > duration_5div9 && passed < duration_7div9) {
            innerTotalAngle = (passed - duration_5div9) * innerOffset + 90;
        }

        // Ease-out measured back from the end of the cycle: a remaining time of 2/9 of the
        // duration gives 270, and 0 gives 360.
        if (passed > duration_7div9) {
            float remaining = duration - passed;
            innerTotalAngle = 360 - 2.25f * remaining * remaining / duration
                    * innerOffset;
        }

        // Both arcs share the same sweep, outer total minus inner total, and the inner arc is
        // turned 180 degrees. At 1500 ms of 3000 the outer total is 309.375 and the inner total is
        // 50.625, so the outer arc starts at 50.625, the inner at 230.625, and both sweep 258.75.
        innerStartAngle = 180 + innerTotalAngle;
        innerSweepAngle = outerTotalAngle - innerTotalAngle;
        outerStartAngle = 0 + innerTotalAngle;
        outerSweepAngle = outerTotalAngle - innerTotalAngle;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rectangles are centered on the view; if the larger diameter exceeds the smaller
        // side, only an error is logged and the ring is still built at full size, partly outside
        // the view.
        float outerRadiusPx = dpToPx(mContext, outerRadius);
        float innerRadiusPx = dpToPx(mContext, innerRadius);

        float length = Math.max(outerRadiusPx * 2, innerRadiusPx * 2);
        if (length > Math.min(w, h)) {
            LOGGER.e(TAG,
                    "the size of RotateLoadingView must bigger then inner cicle");
        }
        float centerX = w / 2f;
        float centerY = h / 2f;
        innerRect = new RectF(centerX - innerRadiusPx, centerY
                - innerRadiusPx, centerX + innerRadiusPx, centerY
                + innerRadiusPx);
        outerRect = new RectF(centerX - outerRadiusPx, centerY
                - outerRadiusPx, centerX + outerRadiusPx, centerY
                + outerRadiusPx);

    }

    @Override
    public void startAnimation() {
        // Restarts from the beginning of the cycle even when already running; the invalidate below
        // triggers the first draw, whose computeScroll begins the frame loop.
        if (!animator.isFinished()) {
            animator.forceFinished(true);
        }
        animator.startWithDuration(duration);
        invalidate();
    }

    @Override
    public void stopAnimation() {
        // Only marks the timer finished; the arcs keep their last angles because no redraw is
        // requested.
        animator.forceFinished(true);
    }

    /**
     * A minimal time-based timer in the manner of Scroller: it keeps a start time and a duration,
     * and computeScrollOffset reports whether frames should continue, restarting the clock each
     * time a cycle ends until maxLoops cycles have run.
     */
    static class RotateLoadingAnimator {
        private int mDuration;
        private long mStartTime;
        /**
         * Starts finished, so computeScrollOffset returns false until start is called.
         */
        private boolean mFinished = true;
        private int maxLoops;
        /**
         * Used only by startDefault; the view passes its own duration instead.
         */
        private static final int DEFAULT_DURATION = 250;

        public RotateLoadingAnimator() {
        }

        public final boolean isFinished() {
            return mFinished;
        }

        public final void forceFinished(boolean finished) {
            mFinished = finished;
        }

        public final int getDuration() {
            return mDuration;
        }

        /**
         * Counts cycles for the maxLoops limit and is incremented on each restart.
         */
        private int currentLoop = 1;

        public boolean computeScrollOffset() {
            if (mFinished) {
                return false;
            }

            long systemClock = AnimationUtils.currentAnimationTimeMillis();
            int timePassed = (int) (systemClock - mStartTime);

            // With maxLoops Integer.MAX_VALUE and duration 3000, at 3001 ms the clock restarts and
            // the method still returns true.
            if (timePassed > mDuration) {
                if (currentLoop >= maxLoops) {
                    return false;
                } else {
                    reset();
                    currentLoop++;
                }
            }

            return true;
        }

        public void startDefault() {
            start(DEFAULT_DURATION, Integer.MAX_VALUE);
        }

        public void startWithDuration(int duration) {
            start(duration, Integer.MAX_VALUE);
        }

        public void start(int duration, int maxLoops) {
            mFinished = false;
            mDuration = duration;
            this.maxLoops = maxLoops;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
        }

        private void reset() {
            mFinished = false;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
        }

        public void abortAnimation() {
            mFinished = true;
        }

        /**
         * Makes the current cycle end extend milliseconds from now: at 1200 ms passed, extend 500
         * sets the duration to 1700.
         */
        public void extendDuration(int extend) {
            int passed = timePassed();
            mDuration = passed + extend;
            mFinished = false;
        }

        /**
         * Milliseconds since start or the last restart, truncated to int; updateArcAngles uses
         * this as the position within the cycle.
         */
        public int timePassed() {
            return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        }
    }
}
