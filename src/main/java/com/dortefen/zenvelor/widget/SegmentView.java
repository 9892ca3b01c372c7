/*
 * Draws a horizontal progress bar split into equal segments, with optional text labels centred
 * under each segment. A thin dashed base line and white boundary ticks are drawn along one path,
 * then a solid white bar covers the segments counted by currentSegment. In the active state the
 * last counted segment is drawn in a lighter grey instead, to mark the one in progress. The host
 * moves the count with addSegment, undoSegment and reset, and setSegments sets both the labels and
 * the number of segments.
 */
package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Description: 分段视图View
 *
 */

public class SegmentView extends View {

    /**
     * A single horizontal line at the bar's centre height, built in onMeasure and stroked twice in
     * onDraw with different dash effects.
     */
    private Path path;
    private int mWidth;
    private int mHeight;

    /**
     * Short dashes 4dp apart for the thin background line.
     */
    private PathEffect baseDash;
    /**
     * One short dash per segment boundary, spaced so the ticks split the width into segmentSize
     * parts.
     */
    private PathEffect segmentDash;

    private int baseStrokeWidth;
    /**
     * Number of segments: 3 until setSegments replaces it with the label count.
     */
    private int segmentSize = 3;
    private int lineWidth;
    private Paint mPaint;
    private int dashWidth;

    /**
     * Segments filled so far, kept between 0 and segmentSize by addSegment and undoSegment.
     */
    private int currentSegment = 0;
    private int baseColor;
    private int activeColor;
    /**
     * STATE_ACTIVE shows the last filled segment as in progress; every count change sets it back
     * to STATE_NORMAL.
     */
    private int mState = STATE_NORMAL;
    public final static int STATE_NORMAL = 0;
    public final static int STATE_ACTIVE = 1;

    private List<String> segments;
    private Paint textPaint;
    /**
     * Baseline of the labels, 30dp below the top and under the bar.
     */
    private float textY;

    public SegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        dashWidth = dpToPx(context, 1);
        lineWidth = dpToPx(context, 10);
        baseStrokeWidth = dpToPx(context, 5);
        this.path = new Path();
        baseColor = Color.parseColor("#44444b");
        activeColor = Color.parseColor("#a0a0a3");
        textY = dpToPx(context, 30);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dpToPx(context, 15));
    }

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
        // A null list means no segments, so neither a filled bar nor labels are drawn.
        segmentSize = segments == null ? 0 : segments.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The gap is the width left after segmentSize + 1 dashes, shared by segmentSize gaps in
        // integer division: 300 pixels, 3 pixel dashes and 3 segments give (300 - 12) / 3 = 96, so
        // ticks start at 0, 99, 198 and 297. Math.max keeps the divisor at 1 or more when there
        // are no segments, and the spacing uses segmentSize as of the last measure pass.
        segmentDash = new DashPathEffect(new float[]{dashWidth, (mWidth - dashWidth * (segmentSize + 1)) / Math.max(segmentSize, 1)}, 0);
        baseDash = new android.graphics.DashPathEffect(new float[]{dashWidth, dpToPx(getContext(), 4)}, 0);
        // The line sits at half the bar thickness, so the thick stroke's top edge meets the top of
        // the view.
        path.moveTo(0, lineWidth / 2);
        path.lineTo(mWidth, lineWidth / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setActiveState() {
        // The filled segment at currentSegment takes the active colour on the next draw.
        mState = STATE_ACTIVE;
        invalidate();
    }

    public void setNormalState() {
        mState = STATE_NORMAL;
        invalidate();
    }

    public int getSegmentSize() {
        return this.segmentSize;
    }

    /**
     * Returns the new count; at zero it returns 0 and skips the redraw, though the state is still
     * set back to normal.
     */
    public int undoSegment() {
        mState = STATE_NORMAL;
        if (currentSegment == 0) {
            return currentSegment;
        }
        currentSegment--;
        invalidate();
        return currentSegment;
    }

    /**
     * Adds one filled segment and clears the active marker.
     */
    public void addSegment() {
        mState = STATE_NORMAL;
        // The guard stops the count at segmentSize.
        if (currentSegment >= segmentSize) {
            return;
        }
        currentSegment++;
        invalidate();
    }

    public void reset() {
        mState = STATE_NORMAL;
        // Clears every filled segment and the active marker.
        currentSegment = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(baseColor);
        mPaint.setStrokeWidth(baseStrokeWidth);
        mPaint.setPathEffect(baseDash);
        // The thin dashed line is drawn first so the ticks and the filled bar paint over it.
        canvas.drawPath(path, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setPathEffect(segmentDash);
        // Same path with a thicker white stroke and the segment dash, so only short white ticks
        // show at the boundaries.
        canvas.drawPath(path, mPaint);

        // The fill is drawn only for a count from 1 to segmentSize, which also guarantees
        // segmentSize is at least 1 in the divisions below; a count of 0 leaves the bar empty.
        if (currentSegment > segmentSize || currentSegment <= 0) {

        } else {
            if (mState == STATE_NORMAL) {
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(lineWidth);
                mPaint.setPathEffect(null);
                // Segment width is mWidth / segmentSize in whole pixels: 300 pixels and 3 segments
                // give 100, so 2 segments fill 0 to 200.
                canvas.drawLine(0, lineWidth / 2, mWidth / segmentSize * currentSegment, lineWidth / 2, mPaint);
            } else {
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(lineWidth);
                mPaint.setPathEffect(null);
                // Finished segments up to currentSegment - 1 stay white, for example 0 to 100 when
                // currentSegment is 2.
                canvas.drawLine(0, lineWidth / 2, mWidth / segmentSize * (currentSegment - 1), lineWidth / 2, mPaint);

                mPaint.setColor(activeColor);
                mPaint.setStrokeWidth(lineWidth);
                mPaint.setPathEffect(null);
                // The current segment, 100 to 200 in that example, is painted in the lighter
                // active colour.
                canvas.drawLine(mWidth / segmentSize * (currentSegment - 1), lineWidth / 2, mWidth / segmentSize * currentSegment, lineWidth / 2, mPaint);
            }

        }
        // Labels are drawn only while the list size still matches segmentSize, one label per
        // segment.
        if (segmentSize != 0 && segments != null && segmentSize == segments.size()) {
            for (int i = 0; i < segmentSize; i++) {
                float textWidth = textPaint.measureText(segments.get(i));
                // Each label is centred on its segment's midpoint: with 100 pixel segments, the
                // second label centres at 150.
                canvas.drawText(segments.get(i), mWidth / segmentSize * (i + 0.5f) - textWidth / 2, textY, textPaint);
            }
        }
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
